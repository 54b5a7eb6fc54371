/*
 * Checks that ABIFFile parses a small trace file into its sequence, reverse complement, six
 * reading frames, traces, peaks and scores, and that input that is not ABIF gives -1.
 */
package elririo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ABIFFileTest {

	@Test
	public void readsSequenceFramesTracesPeaksAndScores() throws Exception {
		ABIFFile abif = new ABIFFile(new FileInputStream("src/test/resources/short.ab1"));
		assertEquals(1, abif.parseABIFFile());
		assertEquals("ATGGCCTAAGT", abif.userDNASequence);
		assertEquals("ACTTAGGCCAT", abif.reverseComplement.toString());
		assertArrayEquals(new String[] {"MA*", "WPK", "GLS", "T*A", "LRP", "LGH"}, new String[] {
				abif.mainProtSequenceF1, abif.mainProtSequenceF2, abif.mainProtSequenceF3,
				abif.reComProtSequenceF1, abif.reComProtSequenceF2, abif.reComProtSequenceF3});
		int samples = abif.tracesOfA.length;
		assertEquals(144, samples);
		// Reverse traces are the complement channel read back to front: G at sample 0 is C at
		// sample 143, and A at 10 is T at 133.
		assertEquals(abif.tracesOfG[0], abif.reverseTracesOfC[samples - 1]);
		assertEquals(abif.tracesOfA[10], abif.reverseTracesOfT[samples - 11]);
		assertEquals(11, abif.peakLocations.length);
		// Peaks are mirrored the same way: the first of the 11 forward peaks, at p, is the last
		// reverse peak, at 143 minus p.
		assertEquals(samples - 1 - abif.peakLocations[0], abif.reversePeakLocations[10]);
		assertEquals(11, abif.qualityScores.length);
	}

	@Test
	public void aStreamThatIsNotAbifGivesMinusOne() {
		assertEquals(-1, new ABIFFile(new ByteArrayInputStream(">seq\nACGT\n".getBytes())).parseABIFFile());
	}
}
