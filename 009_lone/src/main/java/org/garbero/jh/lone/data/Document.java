package org.garbero.jh.lone.data;

import java.util.List;

import lombok.Data;

/**
 * A text with its id and its tokens (from the vertical file).
 */
@Data
public class Document {
    private final String id;
    private final String text;
    private final List<Token> tokens;
}
