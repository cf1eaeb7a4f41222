/*
 * Reversibly scrambles a string so that it reads as a mix of digits and the letters a to f.
 * envoyerAuCiel turns each character into its decimal code, using letters in place of some digit
 * groups. It picks a random Mode, records and removes that mode's marker letter, splits the rest
 * into small chunks and hides them between hex digest padding, each chunk closed by the marker.
 * The chunk count goes in front, the marker gap list at the end and the mode digit at index 7.
 * renvoyerSurTerre reads these back in the opposite order, so both sides must agree on the fixed
 * mode table built in the constructor.
 */
package Manager.LS.Dieu;

import java.util.Iterator;

/**
 * Holds only the seed and mode tables; every call builds its own Random, and no call changes
 * either table after construction.
 */
final class Seigneur {

    /**
     * Twenty seed strings; pickRandomSeed can reach each of the indexes 0 to 19.
     */
    private java.util.Vector<String> seedStrings = new java.util.Vector();
    /**
     * Mode table shared by encoding and decoding; a text can only be decoded by an instance
     * holding the same modes, because only the mode digit travels with it.
     */
    private java.util.Vector<Mode> modes = new java.util.Vector();

    public Seigneur() {
        seedStrings.add("sdfetiexbdgbga55");
        seedStrings.add("df5mpwgsx xdfgedsff");
        seedStrings.add("fnawgawgcvb dgswdfge5sf");
        seedStrings.add("sdfezembwgislawdfs");
        seedStrings.add("sfchriwdgnlebossvjvjhdfs5");
        seedStrings.add("sdfaioiutekpafgdf biasdf");
        seedStrings.add("sdf65sdfsdghf35sf");
        seedStrings.add("354sdf35sddfs5df35");
        seedStrings.add("jjsd54d325465sfdsn");
        seedStrings.add("545s4df54547sf3qsd");
        seedStrings.add("sgdfg6711654653cds");
        seedStrings.add("jhksjkjsdf54654ds21df2");
        seedStrings.add("44444452356sxc323s3df315g67sd");
        seedStrings.add("1112s1df2432k");
        seedStrings.add("yuiuoi7k6j6k4l987");
        seedStrings.add("gdfgdf8794114s7gdtr");
        seedStrings.add("sdfgrf797799512dg9");
        seedStrings.add("yuiuoipi21254fdf3221654dfdgdgd334587fgej6k4l987");
        seedStrings.add("sdgfdfgfd545ddtr");
        seedStrings.add("sdsddgfg12s41g5rt75sdf1d32gsdgdgg9");

        modes.add(new Mode("13456112456231131465623312548713314878713125466761365464", 'a', 1));
        modes.add(new Mode("31214646574136581324591323147658121933456857953359323132", 'b', 2));
        modes.add(new Mode("13234577655653136486323134989833213236464613134656656532", 'c', 3));
        modes.add(new Mode("22546573136545783213336457863232321245656579631315473231", 'd', 4));
        modes.add(new Mode("21345665779323234662331212646457864131354778999131354545", 'e', 5));
        modes.add(new Mode("12147785432313146323232568974541135647976465611332647878", 'f', 6));
        modes.add(new Mode("65651132125454786565698441325646597646323164778874513212", 'a', 7));
        modes.add(new Mode("32321254548769985323214545798856454879533213165469789979", 'b', 8));
        modes.add(new Mode("13231215464655487878979794113213115465657798513232113465", 'c', 9));
    }

    /**
     * Linear search on getId; an unknown id silently falls back to the first mode instead of
     * failing.
     */
    private Mode findMode(int modeIndex) {
        for (Mode mode : modes) {
            if (mode.getId() == modeIndex) {
                return mode;
            }
        }
        return modes.firstElement();
    }

    /**
     * Checks divisibility from 20 down to 2 and stops at the first divisor that fits, so the seeds
     * are far from equally likely: an odd number not divisible by 3, 5, 7 and so on lands on index
     * 1. Java's % keeps the sign, but a remainder of 0 still means divisible, so negative numbers
     * follow the same rules.
     */
    private String pickRandomSeed() {
        int num = new java.util.Random().nextInt();
        String seeder;
        if (num % 20 == 0) {
            seeder = seedStrings.elementAt(0);
        } else if (num % 19 == 0) {
            seeder = seedStrings.elementAt(19);
        } else if (num % 18 == 0) {
            seeder = seedStrings.elementAt(18);
        } else if (num % 17 == 0) {
            seeder = seedStrings.elementAt(17);
        } else if (num % 16 == 0) {
            seeder = seedStrings.elementAt(16);
        } else if (num % 15 == 0) {
            seeder = seedStrings.elementAt(15);
        } else if (num % 14 == 0) {
            seeder = seedStrings.elementAt(14);
        } else if (num % 13 == 0) {
            seeder = seedStrings.elementAt(13);
        } else if (num % 12 == 0) {
            seeder = seedStrings.elementAt(12);
        } else if (num % 11 == 0) {
            seeder = seedStrings.elementAt(11);
        } else if (num % 10 == 0) {
            seeder = seedStrings.elementAt(10);
        } else if (num % 9 == 0) {
            seeder = seedStrings.elementAt(9);
        } else if (num % 8 == 0) {
            seeder = seedStrings.elementAt(8);
        } else if (num % 7 == 0) {
            seeder = seedStrings.elementAt(7);
        } else if (num % 6 == 0) {
            seeder = seedStrings.elementAt(6);
        } else if (num % 5 == 0) {
            seeder = seedStrings.elementAt(5);
        } else if (num % 4 == 0) {
            seeder = seedStrings.elementAt(4);
        } else if (num % 3 == 0) {
            seeder = seedStrings.elementAt(3);
        } else if (num % 2 == 0) {
            seeder = seedStrings.elementAt(2);
        } else {
            seeder = seedStrings.elementAt(1);
        }
        return seeder;
    }

    /**
     * Builds padding by joining hex digests of salt plus a random seed until the text is longer
     * than target. The first round uses MD2, and every later round uses MD5 or SHA-256 at random,
     * so the length grows by 32 or 64 characters at a time.
     */
    private String buildHashChain(int target, String salt) {
        String hashedseed = "";
        String vary = "MD2";
        java.util.Random random = new java.util.Random();
        while (true) {
            String seeder = pickRandomSeed();
            seeder = salt + seeder;
            try {
                hashedseed += digestHex(seeder, vary);
                // The check comes before the algorithm switch, so the loop ends as soon as one
                // digest pushes the length past target. The result is therefore longer than target
                // by up to one digest.
                if (hashedseed.length() > target) {
                    break;
                }
                if (random.nextInt() % 2 == 0) {
                    vary = "MD5";
                } else {
                    vary = "SHA-256";
                }
            } catch (java.security.NoSuchAlgorithmException noSuchAlgorithmException) {
                // If no digest is available, everything collected so far is replaced by this fixed
                // constant and the loop ends.
                hashedseed = "ca17c786f3f0b183bf427e339440a50d692b13696f85a8fdb015e7e74ee073d90ffd9f0030fcdde9763d4ccb03cd5e8e3f9683fef527a646eeeea6c4edb12404";
                break;
            }
        }
        return hashedseed;
    }

    // Reverses encodeCharCodes, skipping the 10-digit timestamp prefix.
    private static String decodeCharCodes(String source) {
        String result = "";
        StringBuilder buffer = new StringBuilder();
        // The first 10 characters are the time digits added by encodeCharCodes and carry no data.
        String stripped = source.substring(10);
        stripped = stripped.replace("f", "12");
        stripped = stripped.replace("c", "8");
        stripped = stripped.replace("d", "11");
        stripped = stripped.replace("e", "2");
        // Undoes the letter swaps in the reverse of the order in which they were applied. For
        // example "7ea05b" becomes "72a05b" after e, and then "72b105b" after a.
        stripped = stripped.replace("a", "b1");
        java.util.Vector<Integer> delimitedPositions = new java.util.Vector();
        int position = 0;
        Iterator<Integer> iterator;
        int i = 0;
        // Each 'b' ends one decimal code; "72b105b" yields 72 and 105, that is "Hi". Any text
        // after the last 'b' is dropped, and a non-digit run makes parseInt throw to the caller.
        while (i < stripped.length()) {
            char c = stripped.charAt(i);
            if (c == 'b') {
                delimitedPositions.add(Integer.parseInt(stripped.substring(position, i)));
                position = i + 1;
            }
            i++;
        }
        iterator = delimitedPositions.iterator();
        while (iterator.hasNext()) {
            int charCodes = iterator.next();
            buffer.append((char) charCodes);
        }
        result = buffer.toString();
        return result;
    }

    /**
     * Puts the decimal form of selection at index 7, so the source must have at least 7
     * characters. readModeDigit reads one character back, so this only round-trips for
     * single-digit values.
     */
    private String insertIndexMarker(String source, int selection) {
        StringBuilder buffer = new StringBuilder();
        String positioner = source.substring(0, 7);
        String finisher = source.substring(7);
        buffer.append(positioner);
        buffer.append(selection);
        buffer.append(finisher);
        return buffer.toString();
    }

    /**
     * Sprinkles extra copies of the marker letter into the trailing padding. The first one goes at
     * bonus+3, and the position then moves on by a random 7, 10, 11 or 14 until it passes the end.
     * The string grows by one with each insert, so the loop bound is rechecked against the new
     * length.
     */
    private String insertMarkers(String source, int bonus, Mode modeSelection) {
        java.util.Random rand = new java.util.Random();
        int occurance = 0;
        // envoyerAuCiel passes bonus as the original length, plus the digit sum for the chunk
        // count plus two, plus the chunk count. That is at least the length of the chunk region,
        // so these extra markers land after the last chunk marker and extractChunks never sees
        // them.
        int i = bonus + 3;
        StringBuilder builder = new StringBuilder();
        while (i < source.length()) {
            String left = source.substring(0, i);
            String finner = "" + modeSelection.getCharFin();
            String right = source.substring(i);
            builder.append(left);
            builder.append(finner);
            builder.append(right);
            source = builder.toString();
            builder.delete(0, builder.length());
            // Odds of the step are 1/2 for 7, 1/4 for 10, and 1/8 each for 11 and 14.
            occurance = 7;
            if (rand.nextBoolean()) {
                occurance = 10;
                if (rand.nextBoolean()) {
                    occurance = 11;
                    if (rand.nextBoolean()) {
                        occurance = 14;
                    }
                }
            }
            i += occurance;
        }
        return source;
    }

    /**
     * Reverses interleaveChunks. For each of occurance chunks it skips as many padding characters
     * as the next digit of getPosition (cycling), then reads up to the next marker letter. For
     * example, with digits "13", after the padding "x", "ab" and marker 'c' in "xabcyyyde c", it
     * skips 1, reads "ab", then skips 3.
     */
    private String extractChunks(String source, Mode modeSelection, int occurance) {
        String output = "";
        int count = 0;
        int position = 0;
        int value = 0;
        int span;
        int post;
        int targetPost;
        String substring = "";
        while (count < occurance) {
            if (value >= modeSelection.getPosition().length()) {
                value = 0;
            }
            span = Integer.parseInt("" + modeSelection.getPosition().charAt(value));
            post = span + position;
            // The search starts one past post because a chunk is never empty; a marker sitting
            // right at post would not be taken as the end.
            targetPost = source.indexOf(modeSelection.getCharFin(), post + 1);
            substring = source.substring(post, targetPost);
            output += substring;
            // position lands just after the marker, where the next padding run begins.
            position = post + substring.length();
            position++;
            count++;
            value++;
        }
        return output;
    }

    /**
     * Returns the digest of seeder's default-charset bytes as lowercase hex, two characters per
     * byte.
     */
    private static String digestHex(String seeder, String mode) throws java.security.NoSuchAlgorithmException {
        byte[] digest = null;
        try {
            String vary = mode;
            digest = java.security.MessageDigest.getInstance(vary).digest(seeder.getBytes());
        } catch (java.security.NoSuchAlgorithmException eee) {
            eee.printStackTrace();
        }
        StringBuilder binary = new StringBuilder();
        int i = 0;
        while (i < digest.length) {
            // For negative bytes, toHexString gives sign-extended text, for example -1 gives
            // "ffffffff", so only the last two characters are kept. A single digit such as "a" for
            // 10 is padded to "0a".
            String hex = Integer.toHexString(digest[i]);
            if (hex.length() == 1) {
                binary.append(0);
                binary.append(hex.charAt(hex.length() - 1));
            } else {
                binary.append(hex.substring(hex.length() - 2));
            }
            i++;
        }
        return binary.toString();
    }

    /**
     * Writes, for each chunk, a run of padding whose length is the next getPosition digit
     * (cycling), then the chunk, then the marker letter. The rest of the padding follows at the
     * end. start and end index the padding, not out.
     */
    private String interleaveChunks(String source, java.util.Vector<String> tracks, Mode mode) {
        String out = "";
        String substring = "";
        int start = 0;
        int end = 0;
        int posIndex = 0;
        int step = 0;
        String lada = "";
        Iterator<String> iterator = tracks.iterator();
        while (iterator.hasNext()) {
            substring = iterator.next();
            if (posIndex >= mode.getPosition().length()) {
                posIndex = 0;
            }
            // A digit of 0 would put a chunk directly after the previous marker with no padding
            // between them.
            step = Integer.parseInt("" + mode.getPosition().charAt(posIndex));
            posIndex++;
            end += step;
            // pad the source with timestamp digits until it is long enough
            while (end >= source.length()) {
                lada = "" + System.currentTimeMillis();
                lada = lada.substring(lada.length() - 10);
                // When the hash padding runs short, it is lengthened with 10 time digits and a
                // letter that mutateChar guarantees is not the marker. That keeps the marker
                // unique to chunk ends.
                lada += mutateChar(mode.getCharFin());
                source += lada;
            }
            lada = source.substring(start, end);
            out += lada;
            out += substring;
            out += mode.getCharFin();
            start = end;
        }
        lada = source.substring(start);
        out = out + lada;
        return out;
    }

    /**
     * Puts the marker letter back into source using the gaps from charGaps. Each gap is added to
     * end, and source is rebuilt as out plus the rest of the string after each insert, so end
     * indexes the partly restored string. For example, "xxx" with gaps [1,3] and marker 'a'
     * becomes "xa" + "xx", then "xaxxa".
     */
    private String placeMarkers(String source, int[] targets, Mode mode) {
        String out = "";
        int start = 0;
        int end = 0;
        boolean placed = false;
        for (int sd : targets) {
            end += sd;
            String merged;
            // A gap of 0 can only come first, when the original text began with the marker; then
            // no text comes before it.
            if (end != 0) {
                out = out + source.substring(start, end) + mode.getCharFin();
                merged = out + source.substring(end);
            } else {
                out = out + mode.getCharFin();
                merged = out + source.substring(end);
            }
            // Skips the marker just inserted, so the next slice starts right after it.
            start = end + 1;
            source = merged;
            placed = true;
        }
        // Either branch yields the fully rebuilt text, because source already equals out plus the
        // rest.
        if (placed && end + 1 < source.length()) {
            out = out + source.substring(end + 1);
        } else {
            out = source.substring(0);
        }
        return out;
    }

    /**
     * Lowercase a to f only; these are the letters that separate numbers in the gap list.
     */
    private boolean isHexLetter(char c) {
        boolean is = false;
        if (c == 'a' || c == 'b' || c == 'c' || c == 'd' || c == 'e' || c == 'f') {
            is = true;
        }
        return is;
    }

    /**
     * Records where finalizer occurs. The first value is the index of the first occurrence, and
     * each later value is the distance from the one before it. For example, "xaxxa" with 'a' gives
     * [1,3]. Text after the last occurrence is not recorded.
     */
    private int[] charGaps(String source, char finalizer) {
        java.util.Vector<Integer> count = new java.util.Vector<Integer>();
        int go = 0;
        int index = 0;
        for (index = 0; index < source.length(); index++) {
            int ci = source.charAt(index);
            if (ci == finalizer) {
                count.add(go);
                go = 0;
            }
            go++;
        }
        int[] gap = new int[count.size()];
        for (index = 0; index < count.size(); index++) {
            gap[index] = count.elementAt(index);
        }
        return gap;
    }

    /**
     * Reads the gap list that appendGapList put after the last marker. Each number ends at a hex
     * letter; digits after the final letter are ignored.
     */
    private int[] parseGapList(String target, Mode mode) throws Exception {
        java.util.Vector<Integer> results = new java.util.Vector();
        // The gap separators come from mutateChar and never equal the marker, so the last marker
        // is the one that starts the list.
        target = target.substring(target.lastIndexOf(mode.getCharFin()));
        int start = 1;
        int index = 1;
        while (index < target.length()) {
            char sd = target.charAt(index);
            if (isHexLetter(sd)) {
                int val = Integer.parseInt(target.substring(start, index));
                results.add(val);
                start = index + 1;
            }
            index++;
        }
        int[] gapList = new int[results.size()];
        for (int step = 0; step < results.size(); step++) {
            gapList[step] = results.elementAt(step);
        }
        return gapList;
    }

    /**
     * Picks a letter from a to f that is always different from i. Each branch returns its own
     * letter, or a different fixed one if i is that letter, so callers can use it as a separator
     * that never matches the marker.
     */
    private char mutateChar(char i) {
        java.util.Random random = new java.util.Random();
        int newLetter = 0;
        // Each else-if draws a new random number, so the later letters, e in particular, are
        // chosen most often.
        if (random.nextInt() % 9 == 0) {
            if (i != 'a') {
                newLetter = 'a';
            } else {
                newLetter = 'c';
            }
        } else if (random.nextInt() % 8 == 0) {
            if (i != 'f') {
                newLetter = 'f';
            } else {
                newLetter = 'b';
            }
        } else if (random.nextInt() % 7 == 0) {
            if (i != 'b') {
                newLetter = 'b';
            } else {
                newLetter = 'e';
            }
        } else if (random.nextInt() % 5 == 0) {
            if (i != 'c') {
                newLetter = 'c';
            } else {
                newLetter = 'b';
            }
        } else if (random.nextInt() % 3 == 0) {
            if (i != 'd') {
                newLetter = 'd';
            } else {
                newLetter = 'a';
            }
        } else {
            if (i != 'e') {
                newLetter = 'e';
            } else {
                newLetter = 'f';
            }
        }
        return (char) newLetter;
    }

    /**
     * Returns 1 to 9 by testing divisibility from 9 down to 2, with 1 for anything else; this
     * value is the id given to findMode.
     */
    private int randomCount() {
        java.util.Random indexselect = new java.util.Random();
        int ii = indexselect.nextInt();
        if (ii % 9 == 0) {
            ii = 9;
        } else if (ii % 8 == 0) {
            ii = 8;
        } else if (ii % 7 == 0) {
            ii = 7;
        } else if (ii % 6 == 0) {
            ii = 6;
        } else if (ii % 5 == 0) {
            ii = 5;
        } else if (ii % 4 == 0) {
            ii = 4;
        } else if (ii % 3 == 0) {
            ii = 3;
        } else if (ii % 2 == 0) {
            ii = 2;
        } else {
            ii = 1;
        }
        return ii;
    }

    /**
     * Adds up the first parting digits of source, wrapping to the start as needed; for example,
     * "134" with parting 4 gives 1+3+4+1=9. A parting of 0 or less gives 0.
     */
    private int sumDigits(String source, int parting) {
        int outs = 0;
        int part = 0;
        int ii = parting;
        while (ii > 0) {
            if (part >= source.length()) {
                part = 0;
            }
            outs += Integer.parseInt("" + source.charAt(part));
            ii--;
            part++;
        }
        return outs;
    }

    /**
     * Same as buildHashChain without a salt; the seed string alone is hashed.
     */
    private String buildRandomHash(int target) {
        String hashedseed = "";
        String vary = "MD2";
        java.util.Random random = new java.util.Random();
        while (true) {
            String seeder = pickRandomSeed();
            try {
                hashedseed += digestHex(seeder, vary);
                if (hashedseed.length() > target) {
                    break;
                }
                if (random.nextInt() % 2 == 0) {
                    vary = "MD5";
                } else {
                    vary = "SHA-256";
                }
            } catch (java.security.NoSuchAlgorithmException noSuchAlgorithmException) {
                hashedseed = "ca17c786f3f0b183bf427e339440a50d692b13696f85a8fdb015e7e74ee073d90ffd9f0030fcdde9763d4ccb03cd5e8e3f9683fef527a646eeeea6c4edb12404";
                break;
            }
        }
        return hashedseed;
    }

    /**
     * The count comes first, ended by the marker; parseLengthPrefix reads it back.
     */
    private String prefixWithCount(String source, int count, Mode mode) {
        return "" + count + mode.getCharFin() + source;
    }

    /**
     * Drops everything up to and including the first marker, that is the chunk count prefix.
     */
    private String stripHeader(String source, Mode mode) {
        int start = source.indexOf(mode.getCharFin());
        return source.substring(start + 1);
    }

    /**
     * Adds a marker, then each gap followed by a letter that is not the marker, for example
     * "…a1c3e" for gaps [1,3] with marker 'a'.
     */
    private String appendGapList(String source, int[] gaps, Mode mode) {
        String gapStr = "";
        for (int g : gaps) {
            gapStr = gapStr + g + mutateChar(mode.getCharFin());
        }
        return source + mode.getCharFin() + gapStr;
    }

    /**
     * Cuts source where the running index i is a multiple of the current size, which is 2 at first
     * and then randomly 2 or 3. Because i is absolute, a piece can be one to three characters
     * long. Cuts only happen below the length, so a non-empty source always gets its tail added as
     * the last chunk; an empty one gives no chunks.
     */
    private java.util.Vector<String> splitIntoChunks(String source) {
        java.util.Vector<String> chunksVec = new java.util.Vector();
        int chunkStart = 0;
        String assembled = "";
        String chunk = "";
        java.util.Random rand = new java.util.Random();
        int i = 1;
        int chunkSize = 2;
        while (i < source.length()) {
            chunk = "";
            if (i % chunkSize == 0) {
                chunkSize = rand.nextBoolean() ? 3 : 2;
                chunk = source.substring(chunkStart, i);
                chunksVec.add(chunk);
                assembled += chunk;
                chunkStart = i;
            }
            i++;
        }
        if (!assembled.equalsIgnoreCase(source)) {
            chunksVec.add(source.substring(chunkStart));
        }
        return chunksVec;
    }

    // Writes each char as its code followed by 'b', swaps some digit groups for letters
    // and prefixes the last 10 digits of the current time.
    private static String encodeCharCodes(String input) {
        String result = "";
        int i;
        char c;
        String stripped = "";
        // Every character, including multi-digit codes such as 105, is written in full and ended
        // by 'b', which is what decodeCharCodes splits on.
        for (i = 0; i < input.length(); i++) {
            c = input.charAt(i);
            stripped += (int) c;
            stripped += "b";
        }
        stripped = stripped.replace("b1", "a");
        stripped = stripped.replace("2", "e");
        stripped = stripped.replace("11", "d");
        stripped = stripped.replace("8", "c");
        stripped = stripped.replace("12", "f");
        // Only the last 10 digits of the millisecond clock are kept, so the prefix is always 10
        // characters long, as decodeCharCodes assumes.
        result += System.currentTimeMillis();
        result = result.substring(result.length() - 10);
        result += stripped;
        return result;
    }

    /**
     * Cuts off the gap list by keeping only what comes before the last marker.
     */
    private String trimAfterLastSeparator(String source, Mode mode) {
        return source.substring(0, source.lastIndexOf(mode.getCharFin()));
    }

    /**
     * Throws when the text before the first marker is not a number, which sends the decoder into
     * its failure path.
     */
    private int parseLengthPrefix(String source, Mode mode) throws Exception {
        return Integer.parseInt("" + source.substring(0, source.indexOf(mode.getCharFin())));
    }

    /**
     * Removes the mode digit that insertIndexMarker placed at index 7.
     */
    private String removeCharAt7(String input) {
        return input.substring(0, 7) + input.substring(8);
    }

    /**
     * Only one character is read, so the mode id must be a single digit.
     */
    private int readModeDigit(String input) throws Exception {
        return Integer.parseInt("" + input.charAt(7));
    }

    // Returns the input unchanged if encoding fails.
    public String envoyerAuCiel(String description) {
        String output = description;
        try {
            String encoded = encodeCharCodes(description);
            // randomCount gives 1 to 9, and an unmatched id falls back to the first mode.
            Mode mode = findMode(randomCount());
            int[] gaps = charGaps(encoded, mode.getCharFin());
            // The marker letters are taken out here and rebuilt later from gaps, so no chunk
            // contains the marker and markers can safely end chunks.
            String filtered = encoded.replaceAll("" + mode.getCharFin(), "");
            for (int g : gaps) {
            }
            int originalLength = filtered.length();
            java.util.Vector<String> chunks = splitIntoChunks(filtered);
            // The padding must cover every chunk's leading run. The digit sum for the chunk count
            // plus two is at least the sum of the steps interleaveChunks will use, and the extra 7
            // adds more room.
            int threshold = filtered.length() + sumDigits(mode.getPosition(), chunks.size() + 2);
            String padding = buildRandomHash(threshold + 7);
            // Removes the marker from the hex padding, which can contain any of a to f, so that
            // markers occur only where this code puts them.
            padding = padding.replaceAll("" + mode.getCharFin(), "");
            String interleaved = interleaveChunks(padding, chunks, mode);
            int annex = originalLength + sumDigits(mode.getPosition(), chunks.size() + 2) + chunks.size();
            // annex is at least the length of the chunk region (padding runs plus chunks plus one
            // marker each), so decoy markers start past it.
            interleaved = insertMarkers(interleaved, annex, mode);
            String packed = prefixWithCount(interleaved, chunks.size(), mode);
            packed = appendGapList(packed, gaps, mode);
            // The final layout is: the count and a marker, the chunk region with trailing padding
            // and decoy markers, then a marker and the gap list, with the mode digit at index 7.
            output = insertIndexMarker(packed, mode.getId());
        } catch (Exception ex) {
        }
        return output;
    }

    // Same as envoyerAuCiel(String), but the padding hashes are salted.
    public String envoyerAuCiel(String definition, String salt) {
        String output = definition;
        try {
            String encoded = encodeCharCodes(definition);
            Mode mode = findMode(randomCount());
            int[] gaps = charGaps(encoded, mode.getCharFin());
            String filtered = encoded.replaceAll("" + mode.getCharFin(), "");
            for (int g : gaps) {
            }
            int originalLength = filtered.length();
            java.util.Vector<String> chunks = splitIntoChunks(filtered);
            int threshold = filtered.length() + sumDigits(mode.getPosition(), chunks.size() + 2);
            String padding = buildHashChain(threshold + 7, salt);
            padding = padding.replaceAll("" + mode.getCharFin(), "");
            String interleaved = interleaveChunks(padding, chunks, mode);
            int annex = originalLength + sumDigits(mode.getPosition(), chunks.size() + 2) + chunks.size();
            interleaved = insertMarkers(interleaved, annex, mode);
            String packed = prefixWithCount(interleaved, chunks.size(), mode);
            packed = appendGapList(packed, gaps, mode);
            output = insertIndexMarker(packed, mode.getId());
        } catch (Exception ex) {
        }
        return output;
    }

    // The mode id is stored at index 7 of the encoded text.
    public String renvoyerSurTerre(String description) {
        String input = description;
        String output = description;
        try {
            // The mode must be read before anything else, since every later step depends on its
            // marker letter and digit pattern.
            Mode mode = findMode(readModeDigit(input));
            input = removeCharAt7(input);
            // The gaps are read before the tail is trimmed, because trimAfterLastSeparator removes
            // the list.
            int[] gaps = parseGapList(input, mode);
            for (int g : gaps) {
            }
            // The count must be read before stripHeader removes it.
            int chunkCount = parseLengthPrefix(input, mode);
            input = trimAfterLastSeparator(input, mode);
            input = stripHeader(input, mode);
            // The extra markers from insertMarkers sit after the last chunk, so reading exactly
            // chunkCount chunks stops before them.
            input = extractChunks(input, mode, chunkCount);
            input = placeMarkers(input, gaps, mode);
            output = decodeCharCodes(input);
        } catch (Exception ex) {
            // On any failure, the partly processed text from the last step reached is returned,
            // not the original argument.
            output = input;
        }
        return output;
    }
}
