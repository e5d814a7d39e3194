/*
 * Holds one word token with its optional correction, corrected lemma and corrected tag, plus Guava
 * predicates for filtering tokens.
 */
package org.garbero.jh.lone.data;

import com.google.common.base.Predicate;

import java.util.regex.Pattern;

import lombok.Data;

@Data
public class Token {
    public final static Predicate<Token> withCorrection = new Predicate<Token>() {
        @Override
        public boolean apply(Token input) {
            return input.correction != null;
        }
    };
    private final int idx;
    // String segment of a simplest word, separated by e.g. spaces, can be incorrect
    private final String token;
    private final boolean known;
    private final String correction, correctedLemma, correctedTag;

    public String getCorrect() {
        // Falls back to the raw token when there is no correction.
        return correction == null ? token : correction;
    }

    public static Predicate<Token> withTag(String tagRegex) {
        return new WithTag(Pattern.compile(tagRegex));
    }

    @Data
    private static class WithTag implements Predicate<Token> {
        private final Pattern tagPattern;

        @Override
        public boolean apply(Token input) {
            // The whole corrected tag must match, so "N.*" accepts "NN" but "N" does not.
            return tagPattern.matcher(input.getCorrectedTag()).matches();
        }
    }
}
