/*
 * Stand-in for the language model behind the app's backend (used by StandInBackend): no model can run here.
 * It makes plain answers and "translations" from the question itself, so that chat and translation answers can be
 * streamed in parts and stored like real ones.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class StandInModel {
    /** The stand-in reads no language, so it takes every text as English. */
    static final String SOURCE_LANGUAGE = "English";

    private StandInModel() {}

    static String answer(String question, String strategy, List<String> sources) {
        String q = question.trim();
        List<String> keywords = new ArrayList<>();
        for (String w : q.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
            if (w.length() > 3 && !keywords.contains(w) && keywords.size() < 5) keywords.add(w);
        String about = keywords.isEmpty() ? "your message" : String.join(", ", keywords);
        switch (strategy) {
            case "Writing":
                return "Here is a draft about " + about + ":\n\n" + q + (q.endsWith(".") ? "" : ".")
                        + "\n\n(Written by the stand-in model, which restates your request; no language model runs here.)";
            case "DocAnalysis":
                return "Summary of " + (sources.isEmpty() ? "no selected document" : String.join(", ", sources)) + " for \"" + q
                        + "\": the documents are taken to speak of " + about + ". (Stand-in model; no language model runs here.)";
            default:
                return "You asked: \"" + q + "\". The stand-in model (no language model runs here) answers from the key words "
                        + about + (sources.isEmpty() ? "." : ", looking in " + String.join(", ", sources) + ".");
        }
    }

    static String translate(String text, String language) {
        return "[" + language + "] " + text;
    }
}
