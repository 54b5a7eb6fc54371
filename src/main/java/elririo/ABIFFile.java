/*
 * Reads an ABIF sequencing trace from an InputStream and keeps the decoded sequences, chromatogram
 * traces, peak positions and quality scores in public fields. The constructor fills the lookup
 * tables, and then parseABIFFile buffers the whole stream into a byte array. It checks the
 * four-byte signature, reads the directory count and offset from the header, and hands the bytes
 * to readDNASequence and then readChromatogram. Both walk the same 28-byte directory entries,
 * decode big-endian unsigned fields through byteSubArray and byteArrToInt, and size each element
 * through dataTypes. readDNASequence also derives the reverse complement and six protein reading
 * frames from the sequence it reads.
 */
package elririo;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>This class is for, after receiving an InputStream, parse and read the
 * contents from the ABIF file.
 */
public class ABIFFile {

    /**
     * Consumed and closed by the single read in parseABIFFile.
     */
    public InputStream fileInputStream;
    /**
     * Count of 28-byte directory entries, taken from header bytes 18 to 21.
     */
    public int noDirEntries;
    /**
     * Byte position of the first directory entry, taken from header bytes 26 to 29; both directory
     * walks start from it.
     */
    public int directoryOffset;
    public String fileName;
    /**
     * Text of the PBAS 1 entry; every reverse complement and translation is derived from this one,
     * not from the PBAS 2 text below.
     */
    public String userDNASequence;
    public String basecallerDNASequence;
    /**
     * One value per sample, filled from DATA entries 10 (A), 9 (G), 11 (T) and 12 (C); an absent
     * entry leaves its array at length 0.
     */
    public int[] tracesOfA;
    public int[] tracesOfG;
    public int[] tracesOfT;
    public int[] tracesOfC;
    /**
     * PLOC 1 values, which are sample indexes into the trace arrays.
     */
    public int[] peakLocations;
    /**
     * PCON 1 values rescaled to the range 0 to 100.
     */
    public int[] qualityScores;

    /**
     * Each reverse trace is a forward trace read back to front and stored under the complementary
     * base, so reverseTracesOfA comes from tracesOfT, matching the orientation of
     * reverseComplement.
     */
    public int[] reverseTracesOfA;
    public int[] reverseTracesOfG;
    public int[] reverseTracesOfT;
    public int[] reverseTracesOfC;
    public int[] reversePeakLocations;
    public int[] reverseQualityScores;

    public boolean isABIFFile;
    /**
     * Largest sample seen across all four traces.
     */
    public int maxPeakValue;
    /**
     * Element type code to element size in bytes, used to size every read in the directory walks.
     */
    public Hashtable<Integer, Integer> dataTypes;
    public StringBuilder reverseComplement;
    /**
     * Forward reading frames starting at bases 0, 1 and 2; the three reComProtSequence fields are
     * the same frames over reverseComplement.
     */
    public String mainProtSequenceF1;
    public String mainProtSequenceF2;
    public String mainProtSequenceF3;
    public String reComProtSequenceF1;
    public String reComProtSequenceF2;
    public String reComProtSequenceF3;

    /**
     * Codon to one-letter amino acid, with stop codons as "*".
     */
    public Hashtable<String, String> geneticCodeTable;
    /**
     * Base letter to its complement, including the IUPAC ambiguity codes.
     */
    public Hashtable<String, String> complementBase;

    /**
     * Sequences start empty and arrays at length 0, so a caller reading the fields before a parse
     * sees empty data rather than null.
     */
    public ABIFFile(InputStream fileInputStream) {
        reverseComplement = new StringBuilder("");
        mainProtSequenceF1 = "";
        mainProtSequenceF2 = "";
        mainProtSequenceF3 = "";
        reComProtSequenceF1 = "";
        reComProtSequenceF2 = "";
        reComProtSequenceF3 = "";
        userDNASequence = "";
        basecallerDNASequence = "";
        this.fileInputStream = fileInputStream;
        noDirEntries = 0;
        directoryOffset = 0;
        tracesOfA = new int[0];
        tracesOfC = new int[0];
        tracesOfG = new int[0];
        tracesOfT = new int[0];

        reverseTracesOfA = new int[0];
        reverseTracesOfC = new int[0];
        reverseTracesOfG = new int[0];
        reverseTracesOfT = new int[0];

        peakLocations = new int[0];
        reversePeakLocations = new int[0];
        qualityScores = new int[0];
        reverseQualityScores = new int[0];
        isABIFFile = false;
        maxPeakValue = 0;
        complementBase = new Hashtable<String, String>();
        complementBase.put("A", "T");
        complementBase.put("T", "A");
        complementBase.put("C", "G");
        complementBase.put("G", "C");
        complementBase.put("N", "N");
        // IUPAC ambiguity codes pair up the same way
        complementBase.put("R", "Y");
        complementBase.put("Y", "R");
        complementBase.put("K", "M");
        complementBase.put("M", "K");
        complementBase.put("S", "S");
        complementBase.put("W", "W");
        complementBase.put("B", "V");
        complementBase.put("V", "B");
        complementBase.put("D", "H");
        complementBase.put("H", "D");
        // Both tables must exist before parsing, since dataTypes sizes every element read and
        // geneticCodeTable drives every translation.
        constructDataTypeTable();
        buildGeneticCodeTable();
    }

    // Maps each ABIF element type code to its element size in bytes
    public void constructDataTypeTable() {
        dataTypes = new Hashtable<Integer, Integer>();
        // Codes missing here, such as 9 or 13, make dataTypes.get return null; unboxing that into
        // an int throws, and parseABIFFile catches it.
        dataTypes.put(1, 1);
        dataTypes.put(2, 1);
        dataTypes.put(3, 2);
        dataTypes.put(4, 2);
        dataTypes.put(5, 4);
        dataTypes.put(7, 4);
        dataTypes.put(8, 8);
        dataTypes.put(10, 4);
        dataTypes.put(11, 4);
        dataTypes.put(18, 1);
        dataTypes.put(19, 1);
        dataTypes.put(12, 10);
        dataTypes.put(6, 8);
        dataTypes.put(14, 4);
        dataTypes.put(15, 8);
        dataTypes.put(16, 8);
        dataTypes.put(17, 16);
        dataTypes.put(20, 8);
    }

    /**
     * Returns 1 when both passes finish and -1 when the signature is not ABIF or any exception
     * escapes them, in which case fields filled before the failure keep their values. The stream
     * is closed after reading and reverseComplement is only appended to, so a second call on the
     * same instance does not start from a clean state.
     */
    public int parseABIFFile() {
        try {
            // Read the bytes, and write them to a byte ArrayList
            ArrayList<Byte> listOfFileBytes = readAndGetInputStreamSize(fileInputStream);

            // Translate the ArrayList to byte[]
            byte[] fileBytes = new byte[listOfFileBytes.size()];
            // The helpers below index a byte[], so the boxed list is copied out once here.
            for (int i = 0; i < listOfFileBytes.size(); i++) {
                fileBytes[i] = listOfFileBytes.get(i);
            }

            // Fetch first four bytes to see if it is really an ABIF file
            int[] hexArray = byteSubArray(0, 4, fileBytes);
            // A file shorter than four bytes gets four zeros from byteSubArray, which can never
            // match the signature, so it returns -1 below.
            String abifIdentifier = new String(ABIFFile.intArrToByteArr(hexArray));

            // ABIF Identifier check
            if (!abifIdentifier.equals("ABIF")) {
                return -1;
            }

            // Number of directory entries is at byte position 18
            int[] directoryOffsetHex = byteSubArray(18, 4, fileBytes);
            // A big-endian four-byte read: header bytes 0, 0, 0, 47 give 47 entries.
            noDirEntries = byteArrToInt(directoryOffsetHex);
            System.out.println("Number of directory entries: " + noDirEntries);

            // Byte position for directory offset is 26
            int[] directoryOffsetDec = byteSubArray(26, 4, fileBytes);
            System.out.println(directoryOffsetDec[0] + " " + directoryOffsetDec[1] + " " + directoryOffsetDec[2] + " " + directoryOffsetDec[3]);
            // Bytes 0, 0, 0x12, 0x34 give 4660, which the next print shows as 1234 in hex.
            this.directoryOffset = byteArrToInt(directoryOffsetDec);
            System.out.println("Directory offset dec: " + directoryOffset);
            System.out.println("Directory offset hex: " + Integer.toHexString(directoryOffset));

            // Reading DNA Sequence
            readDNASequence(fileBytes);

            // Reading chromatogram data
            readChromatogram(fileBytes);
        } catch (Exception e) {
            Log.i("Error: ",e.getMessage());
            // A file that fails to parse is refused like one that is not ABIF.
            return -1;
        }
        return 1;
    }

    // This method is for retrieving the file's DNA sequence
    public void readDNASequence(byte[] fileBytes) {
        // A local copy is advanced, so the field still points at the first entry when
        // readChromatogram walks the directory again.
        int directoryOffset = this.directoryOffset;
        int dnaSequenceCount = 0;
        // Within each 28-byte entry the code reads the name at +0, the number at +4, the two-byte
        // element type at +8, the element count at +12 and the data offset at +20.
        for (int i = 0; i < noDirEntries; i++) {
            int[] tagName = ABIFFile.byteSubArray(directoryOffset, 4, fileBytes);
            if (new String(ABIFFile.intArrToByteArr(tagName)).equals("PBAS")) {
                int tagNumber = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 4, 4, fileBytes));
                if (tagNumber == 1) {
                    int elementType = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 8, 2, fileBytes));
                    int elementSize = dataTypes.get(elementType);
                    // checkedElementCount throws when count times size exceeds the file, so the
                    // read below never asks for more bytes than the file holds; an offset past the
                    // end still yields zeros from byteSubArray.
                    int noElements = checkedElementCount(ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 12, 4, fileBytes)), elementSize, fileBytes.length);
                    int dataOffset = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 20, 4, fileBytes));
                    // Byte length is count times size: 650 one-byte elements become a
                    // 650-character string.
                    int[] userDNASequenceTemp = ABIFFile.byteSubArray(dataOffset, noElements * elementSize, fileBytes);
                    userDNASequence = new String(ABIFFile.intArrToByteArr(userDNASequenceTemp));
                    dnaSequenceCount++;
                } if (tagNumber == 2) {
                    int elementType = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 8, 2, fileBytes));
                    int elementSize = dataTypes.get(elementType);
                    int noElements = checkedElementCount(ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 12, 4, fileBytes)), elementSize, fileBytes.length);
                    int dataOffset = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 20, 4, fileBytes));
                    int[] basecallerDNASequenceTemp = ABIFFile.byteSubArray(dataOffset, noElements * elementSize, fileBytes);
                    basecallerDNASequence = new String(ABIFFile.intArrToByteArr(basecallerDNASequenceTemp));
                    dnaSequenceCount++;
                }
                // The counter counts matches rather than distinct numbers, so two PBAS 1 entries
                // also end the walk.
                if (dnaSequenceCount == 2) {
                    break;
                }
            }
            // Steps to the next 28-byte entry whether or not this one matched.
            directoryOffset += 28;
        }

        // Builds the reverse complement by walking userDNASequence from its last base to its
        // first. An empty sequence makes substring throw here, which ends up in the catch of
        // parseABIFFile. Lowercase (edited) bases are looked up in upper case.
        reverseComplement.append(complementBase.get(userDNASequence.substring(userDNASequence.length() - 1).toUpperCase()));
        for (int j = userDNASequence.length() - 2; j >= 0; j--) {
            reverseComplement.append(complementBase.get(userDNASequence.substring(j,j+1).toUpperCase()));
        }

        //Protein Translation
        mainProtSequenceF1 = proteinTranslation(userDNASequence);
        // proteinTranslation uses whole codons only, so for a 10-base sequence the three frames
        // cover 9, 9 and 6 bases.
        mainProtSequenceF2 = proteinTranslation(userDNASequence.substring(1));
        mainProtSequenceF3 = proteinTranslation(userDNASequence.substring(2));
        reComProtSequenceF1 = proteinTranslation(reverseComplement.toString());
        reComProtSequenceF2 = proteinTranslation(reverseComplement.substring(1));
        reComProtSequenceF3 = proteinTranslation(reverseComplement.substring(2));
    }

    // This method is for retrieving chromatogram data from the file
    public void readChromatogram(byte[] fileBytes) {
        // Starts again from the first entry, independent of the walk in readDNASequence.
        int directoryOffset = this.directoryOffset;
        int chromeColourCount = 0;
        // The walk ends early once six items are found: four DATA channels, PLOC 1 and PCON 1.
        for (int i = 0; i < noDirEntries; i++) {
            int[] tagName = ABIFFile.byteSubArray(directoryOffset, 4, fileBytes);
            String tagNameStr = new String(ABIFFile.intArrToByteArr(tagName));
            if (tagNameStr.equals("DATA")) {
                int tagNumber = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 4, 4, fileBytes));
                // DATA 9 fills G and, reversed, the C trace of the complement strand.
                if (tagNumber == 9) {
                    int elementType = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 8, 2, fileBytes));
                    int elementSize = dataTypes.get(elementType);
                    int noElements = checkedElementCount(ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 12, 4, fileBytes)), elementSize, fileBytes.length);
                    int dataOffset = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 20, 4, fileBytes));
                    tracesOfG = new int[noElements];
                    reverseTracesOfC = new int[noElements];
                    System.out.print("Traces of G: ");
                    // j steps through byte positions; (j - dataOffset) / elementSize turns that
                    // into a sample index, so with 2-byte samples at offset 1000, j = 1004 is
                    // sample 2.
                    for (int j = dataOffset; j < dataOffset + noElements * elementSize; j += elementSize) {
                        int[] valueHex = ABIFFile.byteSubArray(j, elementSize, fileBytes);
                        tracesOfG[(j - dataOffset) / elementSize] = byteArrToInt(valueHex);
                        // With 5 samples, sample 0 lands at index 4 of reverseTracesOfC and sample
                        // 4 at index 0.
                        reverseTracesOfC[tracesOfG.length - ((j - dataOffset) / elementSize) - 1] = tracesOfG[(j - dataOffset) / elementSize];
                        // maxPeakValue is shared by all four channels and never reset here, so it
                        // ends as the maximum over every trace read.
                        if (maxPeakValue < tracesOfG[(j - dataOffset) / elementSize]) {
                            maxPeakValue = tracesOfG[(j - dataOffset) / elementSize];
                        }
                    }
                    System.out.println();
                    chromeColourCount++;
                } if (tagNumber == 10) {
                    int elementType = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 8, 2, fileBytes));
                    int elementSize = dataTypes.get(elementType);
                    int noElements = checkedElementCount(ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 12, 4, fileBytes)), elementSize, fileBytes.length);
                    int dataOffset = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 20, 4, fileBytes));
                    tracesOfA = new int[noElements];
                    reverseTracesOfT = new int[noElements];
                    System.out.print("Traces of A: ");
                    for (int j = dataOffset; j < dataOffset + noElements * elementSize; j += elementSize) {
                        int[] valueHex = ABIFFile.byteSubArray(j, elementSize, fileBytes);
                        tracesOfA[(j - dataOffset) / elementSize] = byteArrToInt(valueHex);
                        reverseTracesOfT[tracesOfA.length - ((j - dataOffset) / elementSize) - 1] = tracesOfA[(j - dataOffset) / elementSize];
                        if (maxPeakValue < tracesOfA[(j - dataOffset) / elementSize]) {
                            maxPeakValue = tracesOfA[(j - dataOffset) / elementSize];
                        }
                    }
                    System.out.println();
                    chromeColourCount++;
                }  if (tagNumber == 11) {
                    int elementType = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 8, 2, fileBytes));
                    int elementSize = dataTypes.get(elementType);
                    int noElements = checkedElementCount(ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 12, 4, fileBytes)), elementSize, fileBytes.length);
                    int dataOffset = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 20, 4, fileBytes));
                    tracesOfT = new int[noElements];
                    reverseTracesOfA = new int[noElements];
                    System.out.print("Traces of T: ");
                    for (int j = dataOffset; j < dataOffset + noElements * elementSize; j += elementSize) {
                        int[] valueHex = ABIFFile.byteSubArray(j, elementSize, fileBytes);
                        tracesOfT[(j - dataOffset) / elementSize] = byteArrToInt(valueHex);
                        reverseTracesOfA[tracesOfT.length - ((j - dataOffset) / elementSize) - 1] = tracesOfT[(j - dataOffset) / elementSize];
                        if (maxPeakValue < tracesOfT[(j - dataOffset) / elementSize]) {
                            maxPeakValue = tracesOfT[(j - dataOffset) / elementSize];
                        }
                    }
                    System.out.println();
                    chromeColourCount++;
                } if (tagNumber == 12) {
                    int elementType = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 8, 2, fileBytes));
                    int elementSize = dataTypes.get(elementType);
                    int noElements = checkedElementCount(ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 12, 4, fileBytes)), elementSize, fileBytes.length);
                    int dataOffset = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 20, 4, fileBytes));
                    tracesOfC = new int[noElements];
                    reverseTracesOfG = new int[noElements];
                    System.out.print("Traces of C: ");
                    for (int j = dataOffset; j < dataOffset + noElements * elementSize; j += elementSize) {
                        int[] valueHex = ABIFFile.byteSubArray(j, elementSize, fileBytes);
                        tracesOfC[(j - dataOffset) / elementSize] = byteArrToInt(valueHex);
                        reverseTracesOfG[tracesOfC.length - ((j - dataOffset) / elementSize) - 1] = tracesOfC[(j - dataOffset) / elementSize];
                        if (maxPeakValue < tracesOfC[(j - dataOffset) / elementSize]) {
                            maxPeakValue = tracesOfC[(j - dataOffset) / elementSize];
                        }
                    }
                    System.out.println();
                    chromeColourCount++;
                }
            } if (tagNameStr.equals("PLOC")) {
                int tagNumber = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 4, 4, fileBytes));
                if (tagNumber == 1) {
                    int elementType = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 8, 2, fileBytes));
                    int elementSize = dataTypes.get(elementType);
                    int noElements = checkedElementCount(ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 12, 4, fileBytes)), elementSize, fileBytes.length);
                    int dataOffset = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 20, 4, fileBytes));
                    peakLocations = new int[noElements];
                    reversePeakLocations = new int[noElements];
                    System.out.print("Peak locations: ");
                    for (int j = dataOffset; j < dataOffset + noElements * elementSize; j += elementSize) {
                        int[] valueHex = ABIFFile.byteSubArray(j, elementSize, fileBytes);
                        peakLocations[(j - dataOffset) / elementSize] = byteArrToInt(valueHex);
                        // Mirrors a peak position onto the reversed traces: with 8000 samples in
                        // tracesOfA, peak 120 becomes 7879. tracesOfA holds only what the
                        // directory walk has read so far, so its length is still 0 if the DATA 10
                        // entry comes after this one.
                        reversePeakLocations[peakLocations.length - ((j - dataOffset) / elementSize) - 1] = tracesOfA.length - 1 - peakLocations[(j - dataOffset) / elementSize];
                    }
                    System.out.println();
                    chromeColourCount++;
                    Log.i("INFO", "Peak locations length: " + peakLocations.length);
                }
            } if (tagNameStr.equals("PCON")) {
                int tagNumber = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 4, 4, fileBytes));
                if (tagNumber == 1) {
                    int elementType = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 8, 2, fileBytes));
                    int elementSize = dataTypes.get(elementType);
                    int noElements = checkedElementCount(ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 12, 4, fileBytes)), elementSize, fileBytes.length);
                    int dataOffset = ABIFFile.byteArrToInt(ABIFFile.byteSubArray(directoryOffset + 20, 4, fileBytes));
                    qualityScores = new int[noElements];
                    for (int j = dataOffset; j < dataOffset + noElements * elementSize; j += elementSize) {
                        int[] valueHex = ABIFFile.byteSubArray(j, elementSize, fileBytes);
                        // Rescales 0 to 255 onto 0 to 100 and rounds: a stored 40 gives 40 / 255 *
                        // 100 = 15.69, which becomes 16, and 255 gives 100.
                        qualityScores[(j - dataOffset) / elementSize] = Math.round((byteArrToInt(valueHex)/255.0f)*100);
                    }
                    System.out.println();
                    chromeColourCount++;
                }
            }
            // When any of the six items is missing, the count never reaches six and every entry is
            // walked.
            if (chromeColourCount == 6) {
                break;
            }
            directoryOffset += 28;
        }
    }

    // This method is for building the table of Genetic Code for performing protein translation
    public void buildGeneticCodeTable() {
        // All 64 codons are listed in upper case; lookups upper-case the codon before matching.
        geneticCodeTable = new Hashtable<String, String>();
        geneticCodeTable.put("TTT", "F");
        geneticCodeTable.put("TTC", "F");
        geneticCodeTable.put("TTA", "L");
        geneticCodeTable.put("TTG", "L");
        geneticCodeTable.put("TCT", "S");
        geneticCodeTable.put("TCC", "S");
        geneticCodeTable.put("TCA", "S");
        geneticCodeTable.put("TCG", "S");
        geneticCodeTable.put("TAT", "Y");
        geneticCodeTable.put("TAC", "Y");
        geneticCodeTable.put("TAA", "*");
        geneticCodeTable.put("TAG", "*");
        geneticCodeTable.put("TGT", "C");
        geneticCodeTable.put("TGC", "C");
        geneticCodeTable.put("TGA", "*");
        geneticCodeTable.put("TGG", "W");
        geneticCodeTable.put("CTT", "L");
        geneticCodeTable.put("CTC", "L");
        geneticCodeTable.put("CTA", "L");
        geneticCodeTable.put("CTG", "L");
        geneticCodeTable.put("CCT", "P");
        geneticCodeTable.put("CCC", "P");
        geneticCodeTable.put("CCA", "P");
        geneticCodeTable.put("CCG", "P");
        geneticCodeTable.put("CAT", "H");
        geneticCodeTable.put("CAC", "H");
        geneticCodeTable.put("CAA", "Q");
        geneticCodeTable.put("CAG", "Q");
        geneticCodeTable.put("CGT", "R");
        geneticCodeTable.put("CGC", "R");
        geneticCodeTable.put("CGA", "R");
        geneticCodeTable.put("CGG", "R");
        geneticCodeTable.put("ATT", "I");
        geneticCodeTable.put("ATC", "I");
        geneticCodeTable.put("ATA", "I");
        geneticCodeTable.put("ATG", "M");
        geneticCodeTable.put("ACT", "T");
        geneticCodeTable.put("ACC", "T");
        geneticCodeTable.put("ACA", "T");
        geneticCodeTable.put("ACG", "T");
        geneticCodeTable.put("AAT", "N");
        geneticCodeTable.put("AAC", "N");
        geneticCodeTable.put("AAA", "K");
        geneticCodeTable.put("AAG", "K");
        geneticCodeTable.put("AGT", "S");
        geneticCodeTable.put("AGC", "S");
        geneticCodeTable.put("AGA", "R");
        geneticCodeTable.put("AGG", "R");
        geneticCodeTable.put("GTT", "V");
        geneticCodeTable.put("GTC", "V");
        geneticCodeTable.put("GTA", "V");
        geneticCodeTable.put("GTG", "V");
        geneticCodeTable.put("GCT", "A");
        geneticCodeTable.put("GCC", "A");
        geneticCodeTable.put("GCA", "A");
        geneticCodeTable.put("GCG", "A");
        geneticCodeTable.put("GAT", "D");
        geneticCodeTable.put("GAC", "D");
        geneticCodeTable.put("GAA", "E");
        geneticCodeTable.put("GAG", "E");
        geneticCodeTable.put("GGT", "G");
        geneticCodeTable.put("GGC", "G");
        geneticCodeTable.put("GGA", "G");
        geneticCodeTable.put("GGG", "G");
    }


    /**
     * Translates codon by codon from index 0. The loop stops one codon short, and the length % 3
     * check adds that last codon only when the length is an exact multiple of three, so a trailing
     * partial codon is dropped. Codons not in the table, such as any holding N, become "#". ATGGCC
     * gives "MA", and ATGGCCT also gives "MA". An empty string throws from substring; one or two
     * bases give an empty result.
     */
    public String proteinTranslation(String dnaSequence) {
        StringBuilder proteinSequence = new StringBuilder("");

        int i;
        for (i = 0; i < dnaSequence.length()-3; i+=3) {
            // Upper-casing lets lowercase bases in the sequence match the table.
            if (geneticCodeTable.get(dnaSequence.substring(i,i+3).toUpperCase()) != null) {
                proteinSequence.append(geneticCodeTable.get(dnaSequence.substring(i,i+3).toUpperCase()));
            } else {
                proteinSequence.append("#");
            }
        }
        if (dnaSequence.length()%3 == 0) {
            if (geneticCodeTable.get(dnaSequence.substring(i,i+3).toUpperCase()) != null) {
                proteinSequence.append(geneticCodeTable.get(dnaSequence.substring(i,i+3).toUpperCase()));
            } else {
                proteinSequence.append("#");
            }
        }
        return proteinSequence.toString();
    }


    /**
     * Keeps the low 8 bits of each value, so 200 becomes the byte -56 and the unsigned values from
     * byteSubArray turn back into the file's original bytes.
     */
    public static byte[] intArrToByteArr(int[] arr) {
        byte[] result = new byte[arr.length];
        for (int i = 0; i < arr.length; i++) {
            result[i] = (byte) arr[i];
        }
        return result;
    }

    // This method is for converting byte values (in int arrays) to int
    public static int byteArrToInt(int[] arr) {
        // Big-endian: {1, 44} gives 1 * 256 + 44 = 300. A four-byte value whose first byte is 128
        // or more overflows int and comes out negative, which checkedElementCount rejects for
        // counts.
        int sum = 0;
        for (int i = 0; i < arr.length; i ++) {
            sum += arr[i] * (int) Math.pow(256, (arr.length - 1 - i));
        }
        return sum;
    }

    // This method is for the same above but for byte arrays instead of int arrays
    public static int byteArrToInt(byte[] arr) {
        // Negative bytes are first shifted up by 256, so {(byte) 0xFF, 1} gives 255 * 256 + 1 =
        // 65281.
        int sum = 0;
        for (int i = 0; i < arr.length; i ++) {
            int value = arr[i];
            if (value < 0) {
                value = value + 256;
            }
            sum += value * (int) Math.pow(256, (arr.length - 1 - i));
        }
        return sum;
    }

    // This method is for retrieving part of vast byte[] array
    public static int[] byteSubArray(int startingPos, int length, byte[] fileBytes) {
        // Returns each byte as an unsigned value from 0 to 255.
        int[] subByteArray = new int[length];
        // A request that starts below 0 or runs past the end returns all zeros of the requested
        // length instead of throwing, and the long cast keeps startingPos + length from wrapping.
        // A negative length throws from the array allocation above.
        if (startingPos >= 0 && (long) fileBytes.length >= (long) startingPos + length) {
            for (int i = 0; i < length; i++) {
                subByteArray[i] = fileBytes[startingPos + i];
                if (subByteArray[i] < 0) {
                    subByteArray[i] = subByteArray[i] + 256;
                }
            }
        }
        return subByteArray;
    }

    // An element count must describe data that fits within the file
    private static int checkedElementCount(int noElements, int elementSize, int availableBytes) {
        // The product is taken in long so a huge count cannot wrap into passing. For example, 1000
        // two-byte elements in a 1500-byte file need 2000 bytes and throw. A count of 0 passes and
        // gives empty arrays. Passing also keeps the int loop bounds in the callers from
        // overflowing on the product.
        if (noElements < 0 || (long) noElements * elementSize > availableBytes) {
            throw new IllegalArgumentException("Element count out of range: " + noElements);
        }
        return noElements;
    }

    // This method is for reading a stream as bytes and writing those bytes to an arraylist for further
    // references across the methods in this class
    public static ArrayList<Byte> readAndGetInputStreamSize(InputStream in) {
        int theSize = 0;
        ArrayList<Byte> fileBytes = new ArrayList<Byte>();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                for (int i = 0; i < len; i++) {
                    fileBytes.add(buffer[i]);
                }
                theSize += len;
            }
            System.out.println("Done!");
            System.out.println(theSize);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileBytes;
    }

    /**
     * Turns a signed byte into its unsigned value: (byte) 0xC8, which is -56, gives 200.
     */
    public static int byteToInt(byte b) {
        int a = b;
        if (a < 0) {
            a = a + 256;
        }
        return a;
    }
}
