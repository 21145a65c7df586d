/*
 * Gives the native layer two text services built on java.util.regex and java.text.BreakIterator.
 * One is a case-insensitive regex search that returns match ranges. The other splits a string at
 * character boundaries.
 */
package com.pspdfkit.framework.jni;

import android.support.annotation.NonNull;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeServiceImpl extends UnicodeService {
    @Override
    @NonNull
    public ArrayList<Range> regexSearch(@NonNull String haystack, @NonNull String needle) {
        final Pattern pattern;
        final Matcher matcher;
        final ArrayList<Range> results = new ArrayList<>();
        // The needle is compiled as a regular expression, not literal text, so an invalid pattern
        // throws PatternSyntaxException.
        pattern = Pattern.compile(needle, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(haystack);
        while (matcher.find()) {
            // Each Range holds an inclusive start and an exclusive end. For example, needle "ab"
            // in "xABab" gives (1,3) and (3,5).
            results.add(new Range(matcher.start(), matcher.end()));
        }
        return results;
    }

    @Override
    @NonNull
    public ArrayList<String> splitIntoCodepoints(@NonNull String string) {
        // Split the string at character boundaries.

        final BreakIterator iterator;
        final ArrayList<String> result;

        iterator = BreakIterator.getCharacterInstance();
        iterator.setText(string);

        int start = iterator.first();
        int end;

        result = new ArrayList<>();

        end = iterator.next();
        // Each step takes the text between two neighbouring boundaries, so "abc" gives "a", "b"
        // and "c". An empty string gives an empty list because the first next() returns DONE.
        while (end != BreakIterator.DONE) {
            result.add(string.substring(start, end));
            start = end;
            end = iterator.next();
        }

        return result;
    }
}
