package elririo;

import java.util.ArrayList;

/**
 * Pattern must be non-empty, because match reads pattern.charAt(0) and would throw otherwise.
 */
public class KMP {

    private int failure[];
    private int matchPoint;

    private String text;
    public String originalText;
    public String pattern;

    public KMP(String text, String pattern) {
        this.text = text;
        this.originalText = text;
        this.pattern = pattern;
        this.failure = new int[pattern.length()];
        computeFailure();
    }

    public void setText(String text) {
        this.text = text;
    }

    // Knuth-Morris-Pratt pattern matching algorithm O(|text|+|pattern|) method is
    // meant to be called on the instantiated object. It returns true if a match has been found.
    // if the return is true, then the starting location of the matched substring can be accessed
    // using "matchPoint" variable.
    public boolean match() {
	  // avoid processing empty sequences
      if(this.text.length() == 0) return false; // this check prevents StringIndexOutOfBoundsException
      int i_p = 0;
      for(int i_t = 0; i_t < text.length(); i_t++) {
        // On a mismatch, falls back through the failure table instead of restarting, so text
        // characters are never re-read.
        while(i_p > 0 && pattern.charAt(i_p) != text.charAt(i_t)){
           i_p = failure[i_p - 1]; // skip bases if no match
        }

        if(pattern.charAt(i_p) == text.charAt(i_t)) {
          i_p++;
        }
        // we have reached the pattern end: report the first match
        if(i_p == pattern.length()){
    	   // Converts the end index to a start. For a pattern of length 3 ending at i_t = 7,
    	   // matchPoint is 5.
    	   matchPoint = i_t - pattern.length() + 1;
           return true;
        }
      }
      return false;
    }

    // Knuth-Morris-Pratt helper method, determines skip offsets due to mismatches if the match has failed
    private void computeFailure() {
        int test = 0;
        // fail[0] = 0 by default
        for(int i = 1;i < pattern.length(); i++) {
            while(test > 0 && pattern.charAt(test) != pattern.charAt(i)) {
                test = failure[test - 1];
            }
            if(pattern.charAt(test) == pattern.charAt(i)) {
                test++;
            }
            // failure[i] is the length of the longest proper prefix of pattern[0..i] that is also
            // its suffix. For "AAB" this gives 0,1,0.
            failure[i] = test;
        }
    }

    // This method iterates through the original text and finds all the occurrences of substrings that match the pattern
    // The methods is meant to be called on a newly instantiated KMP object.
    public ArrayList<Integer> findAllMatches() {
      ArrayList<Integer> startPointsArray = new ArrayList<Integer>();
      boolean matchFound = this.match();
      while(matchFound){
        if(startPointsArray.size() == 0) startPointsArray.add(matchPoint);
        else
          startPointsArray.add(matchPoint + startPointsArray.get(startPointsArray.size() - 1) + 1);
        // Advancing by only one past the match start lets overlapping matches be found.
        this.setText(this.text.substring(matchPoint + 1));
        matchFound = this.match();
      }
	  return startPointsArray;
    }
}
