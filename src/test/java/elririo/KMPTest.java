/*
 * Checks that KMP.findAllMatches returns every zero-based start of the pattern, overlapping ones
 * included, and an empty list when nothing matches.
 */
package elririo;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class KMPTest {

	@Test
	public void findsEveryStartOverlappingOnesIncluded() {
		// In "AAAA", "AA" starts at 0, 1 and 2.
		assertEquals(Arrays.asList(0, 1, 2), new KMP("AAAA", "AA").findAllMatches());
		assertEquals(Arrays.asList(2, 7), new KMP("CCGATCCGATT", "GAT").findAllMatches());
		assertEquals(Collections.emptyList(), new KMP("ACGT", "TT").findAllMatches());
	}

	@Test
	public void findsAOneLetterPatternAtTheLastLetter() {
		assertEquals(Arrays.asList(0, 1), new KMP("AA", "A").findAllMatches());
		assertEquals(Arrays.asList(0), new KMP("A", "A").findAllMatches());
	}
}
