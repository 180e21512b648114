/*
 * Matches a typed pattern against Chinese text by literal characters or by pinyin. A pinyin table
 * read once from an asset gives the uppercase pinyin of each Han character by its offset from
 * 0x4E00. match upper-cases both strings and records any plain substring hit. It then scans for a
 * start where the pattern's first letter equals a character or that character's pinyin initial,
 * and lets matchFrom walk the rest recursively; the first success overwrites the range. A fair
 * lock and a volatile flag guard loading, and every lookup gives an empty or unmatched result
 * until the table is loaded.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class PinyinMatcher {

	private static PinyinMatcher instance;
	/**
	 * Entry i is read as the pinyin of character 0x4E00 + i; lines that don't split into exactly
	 * two space-separated tokens are skipped.
	 */
	private static List pinyinTable = new ArrayList();
	private static volatile boolean loaded = false;
	private static ReentrantLock lock = new ReentrantLock(true);

	private PinyinMatcher() {

	}

	/**
	 * Each call tries to load the table, and once it is loaded the load returns at once.
	 */
	public synchronized static PinyinMatcher getInstance(Context context) {
		if (instance == null) {
			instance = new PinyinMatcher();
		}
		loadPinyinTable(context);
		return instance;
	}

	private static void loadPinyinTable(Context context) {
		BufferedReader reader = null;
		try {
			// If another thread holds the lock, this returns without waiting, so the table may
			// still be unloaded when getInstance returns.
			if (!lock.tryLock()) {
				return;
			}

			if (loaded)
				return;

			AssetManager am = context.getAssets();
			InputStream is = am.open("unicode_pinyin_map.txt");
			reader = new BufferedReader(new InputStreamReader(is));
			String line = reader.readLine();
			String[] tokens = null;
			while (line != null) {
				tokens = line.split(" ");
				if (tokens != null && tokens.length == 2) {
					pinyinTable.add(tokens[1].toUpperCase());
				}

				line = reader.readLine();
			}

			loaded = true;
		} catch (IOException ioException) {
			// A failed read leaves loaded false, so a later getInstance tries again.
			loaded = false;
		} catch (Exception ex) {
			loaded = false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			lock.unlock();
		}

	}

	/**
	 * Returns "" before loading, "LING" for 〇, null outside 0x4E00–0x9FA5 (callers then keep the
	 * character itself), and otherwise the table entry.
	 */
	private String pinyinOf(char c) {
		if (!loaded) {
			return "";
		}

		if (c == '〇') {
			return "LING";
		}

		if (c < 0x4E00 || c > 0x9FA5)
			return null;

		String val = (String) pinyinTable.get(c - 0x4E00);
		if (val == null) {
			val = "";
		}

		return val;
	}

	public String toPinyin(String src) {
		if (TextUtils.isEmpty(src)) {
			return "";
		}

		if (!loaded) {
			return "";
		}

		StringBuilder charsBuilder = new StringBuilder();
		int length = src.length();
		for (int index = 0; index < length; index++) {
			char c = src.charAt(index);
			String pinyin = pinyinOf(c);
			// Example: a Latin letter falls outside the range and is kept, so "a" followed by a
			// Han character becomes "a" plus that character's pinyin.
			charsBuilder.append(pinyin != null ? pinyin : String.valueOf(c));
		}

		return charsBuilder.toString();
	}

	public MatchResult match(String text, String pattern) {
		MatchResult result = new MatchResult();
		result.start = -1;
		result.end = -1;

		if (!loaded) {
			return result;
		}

		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
			return result;
		}

		text = text.toUpperCase();
		pattern = pattern.toUpperCase();
		
		// A plain substring hit sets the range first; e.g. "WEIBO" in "SINAWEIBO" gives start 4
		// and end 8, end being inclusive. The pinyin scan below replaces it if it succeeds.
		int start = text.indexOf(pattern);
		if (start >= 0) {
			result.start = start;
			result.end = start + pattern.length() - 1;
		}
		
		char[] patternChars = new char[pattern.length()];
		for (int index = 0; index < pattern.length(); index++) {
			patternChars[index] = pattern.charAt(index);
		}

		char[] textChars = new char[text.length()];
		String[] textChinese = new String[text.length()];

		
		// textChinese[i] holds character i's pinyin, or the character itself when it has none, so
		// every entry is non-empty.
		for (int i = 0, length = text.length(); i < length; i++) {
			char c = text.charAt(i);
			textChars[i] = c;
			// pinyin
			String pinyin = pinyinOf(c);
			if (!TextUtils.isEmpty(pinyin)) {
				textChinese[i] = pinyin;
			}else{
				textChinese[i] = c + "";
			}
		}

		// 第一个汉字
		char firstC = patternChars[0];
		
		for (int i = 0; i < textChinese.length; i++) {
			char c = textChinese[i].charAt(0);
			char cc = textChars[i];

			int index = -1;
			
			// first try to match
			if (c == firstC || cc == firstC) {

				index = i;

				// The suffix from i on is copied so matchFrom works with indexes relative to i,
				// and adding its result back gives the absolute end; e.g. i 5 and relative 2 give
				// end 7.
				char[] subChars = subChars(textChars, i, textChars.length - 1);
				String[] subChinese = subStrings(textChinese, i, textChinese.length - 1);
				// 把后面全部匹配完，就行了
				int relativeIndex = matchFrom(patternChars, 0, subChars,subChinese, 0, 0);
				if (relativeIndex == -1) {
					continue;
				} else {
					// 这里找到了
					index += relativeIndex;
					result.start = i;
					result.end = index;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the index, within the given arrays, of the character where the last pattern letter
	 * matched, or -1. pattern_start_index is the next pattern letter, text_start_index the current
	 * character and chinese_idx the position inside its pinyin.
	 */
	public int matchFrom(char[] patternChars,
			int pattern_start_index,
			char[] textChars, String[] textChinese,
			int text_start_index, int chinese_idx) {
		// Start case: the first letter equals the first character or its pinyin initial. A
		// one-letter pattern matches at 0; otherwise letter 1 is tried at position 1 of the same
		// pinyin.
		if (pattern_start_index == 0 && (patternChars[0] == textChars[0] || 
				patternChars[0] == textChinese[0].charAt(0))) { // 最容易的情况
			if (patternChars.length == 1) { // 模式长度为1
				return 0;
			} else { // 模式长度大于1
				return matchFrom(patternChars, 1, textChars, textChinese, 0, 1);
			}
		} else if ((textChinese[text_start_index].length() > chinese_idx) && pattern_start_index < patternChars.length
				&& (patternChars[pattern_start_index] == textChars[text_start_index]
						|| patternChars[pattern_start_index] == textChinese[text_start_index].charAt(chinese_idx))) { // 匹配中文部分
			if (pattern_start_index == (patternChars.length - 1)) { // 已经是最后一个字母
				// Before accepting, checks that each earlier character supplied a pattern letter
				// in order, by its pinyin initial or by itself.
				if (prefixMatches(patternChars, textChars, textChinese, text_start_index)) {
					return text_start_index;
				} else {
					return -1;
				}
			} else { // 继续深度递归，向下匹配
				return matchFrom(patternChars, pattern_start_index + 1, textChars, textChinese, text_start_index, chinese_idx + 1);
			}
		} else if (textChinese.length > text_start_index + 1 && pattern_start_index < patternChars.length
				&& (patternChars[pattern_start_index] == textChars[text_start_index + 1] || 
						patternChars[pattern_start_index] == textChinese[text_start_index + 1].charAt(0))) { // 非常容易匹配
			// The letter may instead start the next character: with pinyin "WEI","BO", pattern
			// "WB" matches W at 0 and B at 1, giving 1.
			if (pattern_start_index == patternChars.length - 1) { // 已经是最后一个字母
				if (prefixMatches(patternChars, textChars, textChinese, text_start_index)) {
					return text_start_index + 1;
				} else {
					return -1;
				}
			} else { // 继续深度递归，向下匹配
				return matchFrom(patternChars, pattern_start_index + 1, textChars, textChinese, 
						text_start_index + 1, 1);
			}
		} else {
			// Fallback: moves the text on one character and restarts from earlier pattern letters,
			// pattern_start_index - 1 down to 1; the loop does nothing until at least two letters
			// have matched.
			for (int i = 1; i < pattern_start_index; i++) {
				if (textChinese.length > text_start_index + 1 && 
						matchFrom(patternChars, pattern_start_index - i, textChars, textChinese, 
								text_start_index + 1, 0) != -1) {
					return text_start_index + 1;
				}
			}
			return -1;
		}
	}
	
	/**
	 * For characters 0 to returnCharcter - 1, looks for each one's pinyin initial, or else the
	 * character itself, in the pattern after the previous hit, and is false once one is missing.
	 * E.g. pattern "WB" and character 0 with pinyin "WEI": 'W' is found at 0, so true.
	 */
	private boolean prefixMatches(char[] chars, char[] cs, String[] textChinese, int returnCharcter) {
		String patternStr = new String(chars);
		int pinyinIndex = 0;
		int patternStartIndex = 0;
		while (pinyinIndex < returnCharcter) {
			int index = 0;
			index = patternStr.indexOf(textChinese[pinyinIndex].charAt(0), patternStartIndex);
			if (index == -1) {
				index = patternStr.indexOf(cs[pinyinIndex], patternStartIndex);
				if (index == -1) {
					return false;
				}
			}
			patternStartIndex = index + 1;
			pinyinIndex++;
		}
		return true;
	}
	
	/**
	 * Copies cs[pIndex..pLength], both ends inclusive; match passes the last index as pLength to
	 * get the suffix from pIndex.
	 */
	private char[] subChars(char[] cs, int pIndex, int pLength) {
		char[] temps = new char[pLength - pIndex + 1];
		for (int i = 0; pIndex <= pLength; pIndex++, i++) {
			temps[i] = cs[pIndex];
		}
		return temps;
	}
	
	private String[] subStrings(String[] cs, int pIndex, int pLength) {
		String[] temps = new String[pLength - pIndex + 1];
		for (int i = 0; pIndex <= pLength; pIndex++, i++) {
			temps[i] = cs[pIndex];
		}
		return temps;
	}
}
