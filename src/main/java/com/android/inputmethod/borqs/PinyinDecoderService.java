/*
 * Serves one Decoder as a binder, and it holds all the search state. search reads the typed
 * letters, parse splits them into spellings, and buildCandidates makes candidate 0, the whole
 * sentence, followed by words and single characters. choose fixes a candidate and rebuilds the
 * list for the spellings that remain, and getCandidate and getCandidates read the result. The
 * phone-pad path, inputKey and the spelling queries, keeps its own digit buffer. The HanziTable is
 * built once and shared; the decoder's methods are synchronized, and onShutdown writes the learned
 * words that a new decoder reads back.
 */
package com.android.inputmethod.borqs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The pinyin decoder, bound by PinyinEngine. It turns typed letters (or phone-pad digits) into
 * Chinese candidates with the served pinyin4j data: its hanzi-to-pinyin table, turned round to
 * list the characters of each syllable, and the phrases it ships with their readings. Characters
 * are ordered by how often they occur in those phrases. Contacts, dictionary folders and learned
 * sentences add words the same way.
 * Phrase prediction needs frequency data that no served package holds: it answers none.
 */
public class PinyinDecoderService extends Service {
    /**
     * Name of the file in the app's files folder that holds the learned words, one text a line.
     */
    static final String LEARNED_FILE = "pinyin_learned_words.txt";

    private Decoder decoder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Making the Decoder calls HanziTable.get(), which builds the table here, or waits for a
        // build already running on another thread because get is synchronized.
        decoder = new Decoder(new File(getFilesDir(), LEARNED_FILE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same Decoder, so all clients share one search state.
        return decoder;
    }

    /** A word of the dictionaries: its characters and one syllable for each. */
    static final class Word {
        final String text;
        /**
         * One syllable for each character of text. parse and matches compare these to the typed
         * spellings position by position.
         */
        final String[] syllables;

        Word(String text, String[] syllables) {
            this.text = text;
            this.syllables = syllables;
        }
    }

    /** pinyin4j's table, turned round; read once and shared, it never changes. */
    static final class HanziTable {
        private static HanziTable instance;

        /**
         * Kept sorted, so ceiling and tailSet find the syllables that begin with some letters.
         */
        final TreeSet<String> syllables = new TreeSet<String>();
        /**
         * Each list is sorted at the end of the constructor, the characters most common in the
         * phrases first.
         */
        final Map<String, List<Character>> charsBySyllable = new HashMap<String, List<Character>>();
        final Map<String, List<Word>> phrasesByFirstSyllable = new HashMap<String, List<Word>>();
        /**
         * A character's first reading made only of letters; words built by readingsOf use it.
         */
        final Map<Character, String> firstReading = new HashMap<Character, String>();

        static synchronized HanziTable get() {
            if (instance == null) {
                instance = new HanziTable();
            }
            return instance;
        }

        private HanziTable() {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            // No tones, ü written as v and lower case, so that readings are plain a-z like the
            // typed pinyin.
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            final Map<Character, Integer> counts = new HashMap<Character, Integer>();
            // The phrase counts only feed the final sort, so they are gathered before the
            // characters are read.
            readPhrases(counts);
            for (char c = '\u4e00'; c <= '\u9fa5'; c++) {
                String[] readings;
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A rejected format gives the character no readings, so it is skipped like one
                    // pinyin4j does not know.
                    readings = null;
                }
                if (readings == null) {
                    continue;
                }
                for (String reading : readings) {
                    // Any reading with something other than a to z is left out, both from the
                    // table and from firstReading.
                    if (!isLetters(reading)) {
                        continue;
                    }
                    if (!firstReading.containsKey(c)) {
                        firstReading.put(c, reading);
                    }
                    syllables.add(reading);
                    List<Character> chars = charsBySyllable.get(reading);
                    if (chars == null) {
                        chars = new ArrayList<Character>();
                        charsBySyllable.put(reading, chars);
                    }
                    // With tones dropped, two readings can become one: "hao3" and "hao4" both give
                    // "hao", and the character is listed once.
                    if (!chars.contains(c)) {
                        chars.add(c);
                    }
                }
            }
            for (List<Character> chars : charsBySyllable.values()) {
                Collections.sort(chars, (a, b) -> {
                    int ca = counts.containsKey(a) ? counts.get(a) : 0;
                    int cb = counts.containsKey(b) ? counts.get(b) : 0;
                    // More occurrences first, then by code point: counts 5 and 2 give 2 - 5 = -3,
                    // so the more common character sorts first.
                    return ca != cb ? cb - ca : a - b;
                });
            }
        }

        /** The phrases of pinyin4j's multi-reading list, "一丝不苟 (yi4,si1,bu4,gou3)" a line. */
        private void readPhrases(Map<Character, Integer> counts) {
            // A missing resource leaves the table without phrases and the counts at zero.
            InputStream in = PinyinHelper.class.getResourceAsStream("/pinyindb/multi_pinyin.txt");
            if (in == null) {
                return;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int open = line.indexOf('(');
                    int close = line.lastIndexOf(')');
                    // Skips lines with no text before the opening parenthesis, or with no closing
                    // one after it.
                    if (open <= 0 || close < open) {
                        continue;
                    }
                    String text = line.substring(0, open).trim();
                    String[] readings = line.substring(open + 1, close).split(",");
                    // Only phrases of two or more characters with one reading for each character
                    // are kept.
                    if (text.length() != readings.length || text.length() < 2) {
                        continue;
                    }
                    boolean ok = true;
                    for (int i = 0; i < readings.length; i++) {
                        // Tone digits are removed, so "yi4" becomes "yi".
                        readings[i] = normalize(readings[i]);
                        ok &= isLetters(readings[i]);
                    }
                    if (!ok) {
                        continue;
                    }
                    addPhrase(new Word(text, readings));
                    // Every occurrence of a character in an accepted phrase adds one to its count.
                    for (int i = 0; i < text.length(); i++) {
                        Integer n = counts.get(text.charAt(i));
                        counts.put(text.charAt(i), n == null ? 1 : n + 1);
                    }
                }
            } catch (IOException e) {
                // the phrases are an addition; single characters still decode
            }
        }

        private void addPhrase(Word word) {
            List<Word> list = phrasesByFirstSyllable.get(word.syllables[0]);
            if (list == null) {
                list = new ArrayList<Word>();
                phrasesByFirstSyllable.put(word.syllables[0], list);
            }
            list.add(word);
        }

        /**
         * The ceiling is the smallest syllable not below the letters; if any syllable starts with
         * them, this one does. "zh" gives a syllable such as "zha", so it is a prefix, and a whole
         * syllable is a prefix of itself.
         */
        boolean isSyllablePrefix(String letters) {
            String next = syllables.ceiling(letters);
            return next != null && next.startsWith(letters);
        }

        /** The readings of a text of hanzi (the first of each character), or null when one has none. */
        String[] readingsOf(String text) {
            // A text with any character not in the table, a latin letter for example, gets null.
            String[] result = new String[text.length()];
            for (int i = 0; i < text.length(); i++) {
                result[i] = firstReading.get(text.charAt(i));
                if (result[i] == null) {
                    return null;
                }
            }
            return result;
        }
    }

    static String normalize(String reading) {
        // "lü3" and "lu:3" both become "lv"; the tone digit is dropped after the ü forms are
        // replaced.
        return reading.trim().toLowerCase().replace("u:", "v").replace("\u00fc", "v").replaceAll("[0-9]", "");
    }

    static boolean isLetters(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < 'a' || s.charAt(i) > 'z') {
                return false;
            }
        }
        return true;
    }

    /**
     * The letters printed on each phone key, indexed by the digit; 0 and 1 carry none.
     */
    private static final String[] KEY_LETTERS = {"", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    static char digitOf(char letter) {
        for (int d = 2; d <= 9; d++) {
            if (KEY_LETTERS[d].indexOf(letter) >= 0) {
                return (char) ('0' + d);
            }
        }
        // A character on no key gives the NUL character, which digitsOf appends like any digit.
        return 0;
    }

    /**
     * "hao" gives "426", one digit for each letter.
     */
    static String digitsOf(String letters) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < letters.length(); i++) {
            sb.append(digitOf(letters.charAt(i)));
        }
        return sb.toString();
    }

    /** A candidate: its text and how many spellings it covers. */
    private static final class Candidate {
        final String text;
        /**
         * How many spellings the candidate covers; choose adds it to fixedCount.
         */
        final int span;

        Candidate(String text, int span) {
            this.text = text;
            this.span = span;
        }
    }

    /** The decoder of one service: the search state, and the words added to the table. */
    static final class Decoder extends IPinyinDecoderService.Stub {
        /**
         * Shared with every other decoder; the decoder only reads it.
         */
        private final HanziTable table = HanziTable.get();
        private final File learnedFile;
        private final List<Word> contactWords = new ArrayList<Word>();
        private final List<Word> dictionaryWords = new ArrayList<Word>();
        /**
         * Newest first; commitChoice and updateDictionary with a user folder add to it, and
         * onShutdown writes it out.
         */
        private final List<Word> learnedWords = new ArrayList<Word>();
        private final List<String> englishWords = new ArrayList<String>();

        private String pinyin = "";
        /** Start of each spelling, then the end of the last. */
        private final List<Integer> starts = new ArrayList<Integer>();
        private final List<String> spellings = new ArrayList<String>();
        /**
         * How many characters of pinyin parse turned into spellings.
         */
        private int validLength;
        private String fixedText = "";
        /**
         * How many spellings the chosen candidates cover; fixedText holds their text.
         */
        private int fixedCount;
        private final List<Candidate> candidates = new ArrayList<Candidate>();
        /**
         * The phone-pad digits, 2 to 9, kept apart from pinyin and cleared only by resetKeySearch.
         */
        private final StringBuilder keys = new StringBuilder();

        Decoder(File learnedFile) {
            this.learnedFile = learnedFile;
            if (learnedFile != null && learnedFile.isFile()) {
                loadWords(learnedFile, learnedWords);
            }
        }

        @Override
        public synchronized int search(byte[] buf, int length, String options) {
            StringBuilder sb = new StringBuilder();
            // Reading stops at length, at the buffer's end, at a NUL byte or at a comma.
            for (int i = 0; i < length && i < buf.length && buf[i] != 0 && buf[i] != ','; i++) {
                sb.append(Character.toLowerCase((char) buf[i]));
            }
            pinyin = sb.toString();
            parse();
            // A new search drops every earlier choice.
            fixedText = "";
            fixedCount = 0;
            buildCandidates();
            return candidates.size();
        }

        @Override
        public synchronized int choose(int candId) {
            // An id out of range, or a choice made once every spelling is fixed, changes nothing.
            if (candId >= 0 && candId < candidates.size() && fixedCount < spellings.size()) {
                Candidate c = candidates.get(candId);
                fixedText += c.text;
                // With the spellings [ni, hao], choosing "你" with span 1 sets fixedCount to 1, and
                // the new candidates cover "hao" only.
                fixedCount += c.span;
                buildCandidates();
            }
            return candidates.size();
        }

        @Override
        public synchronized int searchByChoice(int choice, boolean flag, boolean notComposing) {
            // The same as choose; the two flags are not read.
            return choose(choice);
        }

        @Override
        public synchronized void resetSearch() {
            pinyin = "";
            parse();
            fixedText = "";
            fixedCount = 0;
            // The phone-pad digits stay; resetKeySearch clears those.
            candidates.clear();
        }

        /** Starts over: the next search brings the whole pinyin again. */
        @Override
        public synchronized void restartSearch() {
            resetSearch();
        }

        @Override
        public synchronized void resetKeySearch() {
            keys.setLength(0);
        }

        @Override
        public synchronized int[] getSegmentOffsets() {
            // Element 0 is the number of spellings, then each start and the final end: "nihao"
            // gives {2, 0, 2, 5}.
            int[] result = new int[starts.size() + 1];
            result[0] = spellings.size();
            for (int i = 0; i < starts.size(); i++) {
                result[i + 1] = starts.get(i);
            }
            return result;
        }

        @Override
        public synchronized String getPinyinString(boolean decoded) {
            // With decoded set, only the parsed part is returned: "ni1" gives "ni", since parse
            // stops at the digit.
            return decoded ? pinyin.substring(0, validLength) : pinyin;
        }

        @Override
        public synchronized int getFixedLength(boolean decoded) {
            return decoded ? validLength : pinyin.length();
        }

        @Override
        public synchronized String getCandidate(int index) {
            if (index == 0) {
                // Candidate 0 begins with the fixed text, so it reads as the whole converted
                // sentence.
                return fixedText + (candidates.isEmpty() ? "" : candidates.get(0).text);
            }
            return index > 0 && index < candidates.size() ? candidates.get(index).text : null;
        }

        @Override
        public synchronized int getFixedSegmentCount() {
            return fixedCount;
        }

        @Override
        public synchronized List<String> getCandidates(int start, int count, int fixedLength) {
            List<String> result = new ArrayList<String>();
            for (int i = Math.max(0, start); i < start + count && i < candidates.size(); i++) {
                if (i == 0) {
                    String full = getCandidate(0);
                    // fixedLength characters are cut from the front of candidate 0, clamped to its
                    // length, so a caller can leave out what it already shows.
                    result.add(full.substring(Math.min(Math.max(0, fixedLength), full.length())));
                } else {
                    result.add(candidates.get(i).text);
                }
            }
            return result;
        }

        @Override
        public int getPredictionCount(String history) {
            return 0;
        }

        @Override
        public List<String> getPredictions(int start, int count) {
            return new ArrayList<String>();
        }

        /** Learns the converted sentence, so that it comes back as a word. */
        @Override
        public synchronized boolean commitChoice(int index) {
            String text = fixedText;
            // Only when the fixed text has at least two characters and every fixed spelling gave
            // exactly one character.
            if (text.length() < 2 || fixedCount != text.length()) {
                return false;
            }
            String[] syllables = spellingsOf(text);
            if (syllables == null) {
                return false;
            }
            for (Word w : learnedWords) {
                if (w.text.equals(text)) {
                    learnedWords.remove(w);
                    break;
                }
            }
            // A word learned again moves to the front. Sources are searched learned words first
            // and ties go to the first found, so a learned word beats an equally long word from
            // another source.
            learnedWords.add(0, new Word(text, syllables));
            return true;
        }

        /** Full syllables for the fixed text: the typed ones where complete, else the table's. */
        private String[] spellingsOf(String text) {
            String[] readings = table.readingsOf(text);
            if (readings == null) {
                return null;
            }
            for (int i = 0; i < readings.length && i < spellings.size(); i++) {
                if (table.syllables.contains(spellings.get(i))) {
                    // Where the typed spelling is a whole syllable it replaces the table's first
                    // reading, so the word keeps the reading the user typed.
                    readings[i] = spellings.get(i);
                }
            }
            return readings;
        }

        @Override
        public synchronized String inputKey(byte key, int flag) {
            char c = (char) key;
            if (c >= 'a' && c <= 'z') {
                // Letters are turned into their phone-key digit; any key other than 2 to 9 leaves
                // the buffer as it was, and the decode is returned all the same.
                c = digitOf(c);
            }
            if (c >= '2' && c <= '9') {
                keys.append(c);
            }
            return decodeKeys(keys.toString(), null);
        }

        @Override
        public synchronized String getSpellingSplits(int base) {
            // A base outside the buffer gives null.
            String digits = base >= 0 && base < keys.length() ? keys.substring(base) : "";
            if (digits.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (String first : syllablesForKeys(digits, 0)) {
                String split = decodeKeys(digits, first);
                // One split for each possible first syllable; a split whose text already appears
                // anywhere in the list is skipped.
                if (split != null && sb.indexOf(split) < 0) {
                    sb.append(sb.length() > 0 ? "," : "").append(split);
                }
            }
            return sb.length() > 0 ? sb.toString() : null;
        }

        @Override
        public synchronized String getPinyinChoices(int start) {
            List<String> choices = syllablesForKeys(keys.toString(), start);
            if (choices.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (String s : choices) {
                sb.append(sb.length() > 0 ? "," : "").append(s);
            }
            return sb.toString();
        }

        /** The syllables (longest first, then single letters) that the digits from start can spell. */
        private List<String> syllablesForKeys(String digits, int start) {
            List<String> result = new ArrayList<String>();
            if (start < 0 || start >= digits.length()) {
                return result;
            }
            String rest = digits.substring(start);
            // At most six letters a syllable, tried longest first, each length in alphabetical
            // order.
            for (int len = Math.min(6, rest.length()); len >= 1; len--) {
                String d = rest.substring(0, len);
                for (String s : table.syllables) {
                    if (s.length() == len && digitsOf(s).equals(d)) {
                        result.add(s);
                    }
                }
            }
            // Then each letter of the first key that begins some syllable, as a spelling to finish
            // later.
            for (char letter : KEY_LETTERS[rest.charAt(0) - '0'].toCharArray()) {
                String s = String.valueOf(letter);
                if (!result.contains(s) && table.isSyllablePrefix(s)) {
                    result.add(s);
                }
            }
            return result;
        }

        /** Letters for the digits: the first syllable as given (or the longest), the rest greedily. */
        private String decodeKeys(String digits, String first) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            if (first != null) {
                sb.append(first);
                // The given first syllable is taken as it is, and its length in digits is skipped.
                i = first.length();
            }
            while (i < digits.length()) {
                String best = null;
                // At each point the longest whole syllable, else the longest syllable start; the
                // first in alphabetical order wins, so "426" gives "gan" rather than "hao".
                for (int len = Math.min(6, digits.length() - i); len >= 1 && best == null; len--) {
                    String d = digits.substring(i, i + len);
                    for (String s : table.syllables) {
                        if (s.length() == len && digitsOf(s).equals(d)) {
                            best = s;
                            break;
                        }
                    }
                    if (best == null) {
                        for (String s : table.syllables) {
                            if (s.length() > len && digitsOf(s.substring(0, len)).equals(d)) {
                                best = s.substring(0, len);
                                break;
                            }
                        }
                    }
                }
                if (best == null) {
                    // Digits that nothing spells end the decode with what was read so far, or null
                    // when nothing was.
                    return sb.length() > 0 ? sb.toString() : null;
                }
                if (sb.length() > 0) {
                    sb.append('\'');
                }
                sb.append(best);
                i += best.length();
            }
            return sb.toString();
        }

        /** English words learned, by prefix: "word0,word1,..." or null. */
        @Override
        public synchronized String searchWords(byte[] word, boolean predict, boolean t9, boolean fuzzy) {
            String prefix = cString(word).toLowerCase();
            StringBuilder sb = new StringBuilder();
            for (String w : englishWords) {
                // With t9 the typed prefix is compared to the word's key digits.
                String key = t9 ? digitsOf(w) : w;
                if (key.startsWith(prefix)) {
                    sb.append(sb.length() > 0 ? "," : "").append(w);
                }
            }
            return sb.length() > 0 ? sb.toString() : null;
        }

        @Override
        public synchronized boolean learnWord(byte[] word) {
            String w = cString(word).toLowerCase();
            if (w.isEmpty()) {
                return false;
            }
            englishWords.remove(w);
            // The word moves to the front, so searchWords lists the newest first.
            englishWords.add(0, w);
            return true;
        }

        /** Contact names, separated by commas (or semicolons, line ends), become words. */
        @Override
        public synchronized boolean importContacts(byte[] contacts) {
            int before = contactWords.size();
            // Commas, semicolons, line ends and double quotes separate the names; a name with a
            // character the table lacks is dropped. It returns true only when a new word was
            // added.
            for (String name : cString(contacts).split("[,;\\n\"]")) {
                addWord(name.trim(), contactWords);
            }
            return contactWords.size() > before;
        }

        @Override
        public synchronized boolean clearContacts() {
            contactWords.clear();
            return true;
        }

        /** Loads the words of every file of the folder, one a line (the first field of the line). */
        @Override
        public synchronized boolean updateDictionary(String dir, boolean userDict) {
            File folder = dir == null ? null : new File(dir);
            // listFiles gives null when the path is missing or no folder, and the method then
            // returns false.
            File[] files = folder == null ? null : folder.listFiles();
            if (files == null) {
                return false;
            }
            // A user folder adds to the learned words, so onShutdown writes them to the learned
            // file.
            List<Word> words = userDict ? learnedWords : dictionaryWords;
            int before = words.size();
            for (File file : files) {
                if (file.isFile()) {
                    loadWords(file, words);
                }
            }
            return words.size() > before;
        }

        /** Writes the learned words, so that a new service reads them back. */
        @Override
        public synchronized void onShutdown() {
            if (learnedFile == null) {
                return;
            }
            // The file is rewritten with the texts only; on the next load addWord gives each
            // character its first reading again.
            try (Writer out = new OutputStreamWriter(new FileOutputStream(learnedFile), StandardCharsets.UTF_8)) {
                for (Word w : learnedWords) {
                    out.write(w.text);
                    out.write('\n');
                }
            } catch (IOException e) {
                // nothing is lost but what was learned since the start
            }
        }

        private void loadWords(File file, List<Word> words) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.trim().split("\\s+");
                    // The first whitespace field of the line; a blank line gives an empty field,
                    // which addWord skips.
                    addWord(fields[0], words);
                }
            } catch (IOException e) {
                // an unreadable file adds no words
            }
        }

        /**
         * Skips empty texts, texts the table cannot read and texts already in the list.
         */
        private void addWord(String text, List<Word> words) {
            if (text.isEmpty()) {
                return;
            }
            String[] readings = table.readingsOf(text);
            if (readings == null) {
                return;
            }
            for (Word w : words) {
                if (w.text.equals(text)) {
                    return;
                }
            }
            words.add(new Word(text, readings));
        }

        /**
         * The bytes up to the first NUL, as UTF-8; null gives an empty string.
         */
        private static String cString(byte[] bytes) {
            if (bytes == null) {
                return "";
            }
            int n = 0;
            while (n < bytes.length && bytes[n] != 0) {
                n++;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        }

        /** Splits the pinyin into spellings: the longest syllable at each point, or a syllable's start. */
        private void parse() {
            starts.clear();
            spellings.clear();
            int i = 0;
            int n = pinyin.length();
            int end = 0;
            while (i < n) {
                // Apostrophes separate spellings and belong to none.
                if (pinyin.charAt(i) == '\'') {
                    i++;
                    continue;
                }
                int len = 0;
                // First the longest syllable after which another spelling can start: "xianv" gives
                // "xia" and then "nv", since no syllable begins with v.
                for (int l = Math.min(6, n - i); l >= 1 && len == 0; l--) {
                    String s = pinyin.substring(i, i + l);
                    if (table.syllables.contains(s) && canStartAt(i + l)) {
                        len = l;
                    }
                }
                // Else the longest whole syllable or syllable start, so "zh" at the end becomes a
                // spelling to be finished.
                for (int l = Math.min(6, n - i); l >= 1 && len == 0; l--) {
                    String s = pinyin.substring(i, i + l);
                    if (table.syllables.contains(s) || table.isSyllablePrefix(s)) {
                        len = l;
                    }
                }
                if (len == 0) {
                    // Letters that begin no syllable end the parse; validLength stops before them.
                    break;
                }
                starts.add(i);
                spellings.add(pinyin.substring(i, i + len));
                i += len;
                end = i;
            }
            // The end of the last spelling closes the starts, and it is 0 when nothing parsed.
            starts.add(end);
            validLength = end;
        }

        /** Whether a spelling may follow at this point: the end, a separator, or a syllable's start. */
        private boolean canStartAt(int pos) {
            return pos >= pinyin.length() || pinyin.charAt(pos) == '\''
                    || table.isSyllablePrefix(String.valueOf(pinyin.charAt(pos)));
        }

        private boolean matches(Word word, int from) {
            if (from + word.syllables.length > spellings.size()) {
                return false;
            }
            for (int i = 0; i < word.syllables.length; i++) {
                String spelling = spellings.get(from + i);
                String syllable = word.syllables[i];
                // A whole typed syllable must equal the word's one, a partial spelling need only
                // begin it: [zh, g] matches the syllables [zhong, guo].
                if (!(table.syllables.contains(spelling) ? syllable.equals(spelling) : syllable.startsWith(spelling))) {
                    return false;
                }
            }
            return true;
        }

        /** Words of every source, the user's first, that match the spellings from this one on. */
        private List<Word> wordsAt(int from) {
            List<Word> result = new ArrayList<Word>();
            // Learned words, then contacts, then dictionaries, then the table's phrases, in that
            // order.
            for (List<Word> source : new List[] {learnedWords, contactWords, dictionaryWords}) {
                for (Word w : source) {
                    if (w.syllables.length >= 1 && matches(w, from)) {
                        result.add(w);
                    }
                }
            }
            String spelling = spellings.get(from);
            // Every phrase key that begins with the spelling is checked, so partial spellings find
            // phrases too.
            for (Map.Entry<String, List<Word>> e : table.phrasesByFirstSyllable.entrySet()) {
                if (e.getKey().startsWith(spelling)) {
                    for (Word w : e.getValue()) {
                        if (matches(w, from)) {
                            result.add(w);
                        }
                    }
                }
            }
            return result;
        }

        private List<Character> charsAt(int from) {
            String spelling = spellings.get(from);
            List<Character> exact = table.charsBySyllable.get(spelling);
            // A whole syllable gives its own list, most common characters first.
            if (exact != null) {
                return exact;
            }
            List<Character> result = new ArrayList<Character>();
            for (String s : table.syllables.tailSet(spelling)) {
                if (!s.startsWith(spelling)) {
                    break;
                }
                List<Character> chars = table.charsBySyllable.get(s);
                // A partial spelling takes up to ten characters from each syllable that begins
                // with it, the syllables in alphabetical order.
                int take = Math.min(chars.size(), 10);
                for (int i = 0; i < take; i++) {
                    result.add(chars.get(i));
                }
            }
            return result;
        }

        /** Candidate 0 is the rest of the sentence; then words, longest first; then characters. */
        private void buildCandidates() {
            candidates.clear();
            if (fixedCount >= spellings.size()) {
                // With every spelling fixed, candidate 0 is empty and getCandidate(0) is the fixed
                // text alone.
                candidates.add(new Candidate("", 0));
                return;
            }
            StringBuilder sentence = new StringBuilder();
            int j = fixedCount;
            while (j < spellings.size()) {
                Word best = null;
                for (Word w : wordsAt(j)) {
                    // The longest word here wins; on equal length the first found stays.
                    if (best == null || w.syllables.length > best.syllables.length) {
                        best = w;
                    }
                }
                if (best != null) {
                    sentence.append(best.text);
                    j += best.syllables.length;
                } else {
                    List<Character> chars = charsAt(j);
                    if (chars.isEmpty()) {
                        // A spelling with no characters ends the sentence early.
                        break;
                    }
                    sentence.append(chars.get(0));
                    j++;
                }
            }
            // Candidate 0 always covers every remaining spelling, even when the sentence stopped
            // early.
            candidates.add(new Candidate(sentence.toString(), spellings.size() - fixedCount));
            LinkedHashMap<String, Integer> rest = new LinkedHashMap<String, Integer>();
            List<Word> words = wordsAt(fixedCount);
            // Words that start at the first unfixed spelling, longest first, each text once.
            for (int len = spellings.size() - fixedCount; len >= 1; len--) {
                for (Word w : words) {
                    if (w.syllables.length == len && !rest.containsKey(w.text)) {
                        rest.put(w.text, len);
                    }
                }
            }
            for (Character c : charsAt(fixedCount)) {
                String s = String.valueOf(c);
                if (!rest.containsKey(s)) {
                    rest.put(s, 1);
                }
            }
            // The alternatives never repeat candidate 0.
            rest.remove(sentence.toString());
            for (Map.Entry<String, Integer> e : rest.entrySet()) {
                candidates.add(new Candidate(e.getKey(), e.getValue()));
            }
        }
    }
}
