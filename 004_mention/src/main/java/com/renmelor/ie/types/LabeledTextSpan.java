package com.renmelor.ie.types;

/**
 * A span of text with its labels, as read by the mention-extraction experiments.
 * They name it in signatures only; it holds nothing of its own.
 */
public class LabeledTextSpan {
}
