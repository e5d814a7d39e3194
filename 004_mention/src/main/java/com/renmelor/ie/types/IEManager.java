package com.renmelor.ie.types;

/**
 * The information-extraction manager that the mention-extraction experiments take as an argument.
 * They name it in signatures only; it holds nothing of its own.
 */
public class IEManager {
}
