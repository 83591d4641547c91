/*
 * Interface with no methods; Command's inner StdioFeedbackAgent implements it and adds nothing.
 */
package com.mivizo.multilat;

public interface FeedbackAgent
{
}
