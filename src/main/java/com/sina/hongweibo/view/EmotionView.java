/*
 * Builds a picker panel of emoticon images and the static tables that link each image's drawable
 * resource id to its text name. A static initializer fills two ordered id-to-name tables and
 * merges them. From those it derives a reverse name-to-id table, with extra alias spellings, and a
 * list of the ids offered in the grid. Each instance inflates a layout holding a GridView, gives
 * it that id list and listens for taps. A tap at grid position p looks up the p-th id and its name
 * and hands both to the callback set through setEmotionAdapter; reload rebuilds the grid and
 * applyTileBackground gives the current grid a repeating themed background.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The panel is the LinearLayout root of the inflated layout and is also its own grid click
 * listener, so no separate listener object is needed.
 */
public class EmotionView extends LinearLayout implements
		AdapterView.OnItemClickListener {

	/**
	 * Id-to-name table for the first group of emoticons, keyed by boxed drawable resource ids. As
	 * a LinkedHashMap it iterates in insertion order. Its ids feed the name lookups but are never
	 * added to the grid list.
	 */
	public static final LinkedHashMap emotionNamesPrimary;
	/**
	 * Id-to-name table for the second group; its insertion order is exactly the order of
	 * emotionIds and so of the grid cells.
	 */
	public static final LinkedHashMap emotionNamesSecondary;
	/**
	 * Union of both tables, with primary entries first. If an id were in both, the secondary name
	 * would replace the primary one, because the secondary putAll runs second. onItemClick reads
	 * names from here.
	 */
	public static final LinkedHashMap allEmotionNames;
	/**
	 * Reverse lookup from a text name to a resource id, covering names from both tables plus alias
	 * spellings. Where several ids carry the same name, the name keeps only the id put last. For
	 * example "ss" is put for four primary ids and ends up mapped to 2130837885, the last of them
	 * in insertion order.
	 */
	public static final HashMap emotionIdsByName;
	/**
	 * Ids shown in the grid, in secondary insertion order; grid position p corresponds to index p
	 * here, which onItemClick depends on.
	 */
	private static final ArrayList emotionIds;

	static {
		// The order of the blocks below matters. allEmotionNames must be complete before the
		// reverse loops read from it. The alias puts come last, so on any clash with a table name
		// the alias wins.
		emotionNamesPrimary = new LinkedHashMap();
		emotionNamesSecondary = new LinkedHashMap();
		allEmotionNames = new LinkedHashMap();
		emotionIdsByName = new HashMap();
		emotionIds = new ArrayList();

		// Primary entries, each mapping a drawable resource id to the name used for that emoticon.
		// The ids are not in numeric order, and the LinkedHashMap keeps this written order for
		// every later iteration.
		emotionNamesPrimary.put(Integer.valueOf(2130838133), "\u7cbd\u5b50");
		emotionNamesPrimary.put(Integer.valueOf(2130837816), "\u82b1");
		emotionNamesPrimary.put(Integer.valueOf(2130837937), "\u7ea2\u724c");
		emotionNamesPrimary.put(Integer.valueOf(2130837992), "\u9633\u5149");
		emotionNamesPrimary.put(Integer.valueOf(2130838014), "\u9ec4\u724c");
		emotionNamesPrimary.put(Integer.valueOf(2130838059), "\u95ea");
		emotionNamesPrimary.put(Integer.valueOf(2130838070), "\u5e86\u795d");
		emotionNamesPrimary.put(Integer.valueOf(2130838081), "\u5566\u5566");
		emotionNamesPrimary.put(Integer.valueOf(2130838084), "\u543c\u543c");
		emotionNamesPrimary.put(Integer.valueOf(2130838085), "\u5b85");
		emotionNamesPrimary.put(Integer.valueOf(2130838086), "\u6050\u6016");
		emotionNamesPrimary.put(Integer.valueOf(2130838087), "\u54c7\u54c8\u54c8");
		emotionNamesPrimary.put(Integer.valueOf(2130838088),
				"\u5dee\u5f97\u8fdc\u5462");
		emotionNamesPrimary.put(Integer.valueOf(2130838090),
				"\u62bd\u8033\u5149");
		emotionNamesPrimary.put(Integer.valueOf(2130838091), "\u5435\u95f9");
		emotionNamesPrimary.put(Integer.valueOf(2130838092), "\u5f97\u610f");
		emotionNamesPrimary.put(Integer.valueOf(2130838093), "\u72af\u9519");
		emotionNamesPrimary.put(Integer.valueOf(2130838094), "\u53d1\u55f2");
		emotionNamesPrimary.put(Integer.valueOf(2130838095), "\u5c34\u5c2c");
		emotionNamesPrimary.put(Integer.valueOf(2130838096), "\u4ea4\u7ed9\u6211\u5427");
		emotionNamesPrimary.put(Integer.valueOf(2130838097), "\u4eb2");
		emotionNamesPrimary.put(Integer.valueOf(2130838098), "\u5954\u6cea");
		emotionNamesPrimary.put(Integer.valueOf(2130838099), "\u53d8\u8138\u8272");
		emotionNamesPrimary.put(Integer.valueOf(2130838101), "\u8def\u8fc7");
		emotionNamesPrimary.put(Integer.valueOf(2130838102), "\u819c\u62dc");
		emotionNamesPrimary.put(Integer.valueOf(2130838103), "\u6012\u543c");
		emotionNamesPrimary.put(Integer.valueOf(2130838104), "\u62cd\u7167");
		emotionNamesPrimary.put(Integer.valueOf(2130838105), "\u5207");
		emotionNamesPrimary.put(Integer.valueOf(2130838106), "\u9ad8\u5174");
		emotionNamesPrimary.put(Integer.valueOf(2130838107), "\u4e0d\u5012\u7fc1");
		emotionNamesPrimary.put(Integer.valueOf(2130838108), "\u4e0a\u706b");
		emotionNamesPrimary.put(Integer.valueOf(2130838109), "\u5fc5\u80dc");
		emotionNamesPrimary.put(Integer.valueOf(2130838110), "\u4e0d\u5c51");
		emotionNamesPrimary.put(Integer.valueOf(2130838112), "\u62b1\u6795");
		emotionNamesPrimary.put(Integer.valueOf(2130838113), "\u8e6d");
		emotionNamesPrimary.put(Integer.valueOf(2130838114), "\u53d1\u594b");
		emotionNamesPrimary.put(Integer.valueOf(2130838115), "\u53f9\u6c14");
		emotionNamesPrimary.put(Integer.valueOf(2130838116), "high");
		emotionNamesPrimary.put(Integer.valueOf(2130838117), "\u641e\u7b11");
		emotionNamesPrimary.put(Integer.valueOf(2130838118), "\u559c\u6b22");
		emotionNamesPrimary.put(Integer.valueOf(2130838119),
				"\u624b\u8db3\u821e\u8e48");
		emotionNamesPrimary.put(Integer.valueOf(2130838120),
				"\u7f8e\u597d");
		emotionNamesPrimary.put(Integer.valueOf(2130838121), "\u65e0\u804a");
		emotionNamesPrimary.put(Integer.valueOf(2130838123), "yeah");
		emotionNamesPrimary.put(Integer.valueOf(2130838124), "\u6643");
		emotionNamesPrimary.put(Integer.valueOf(2130838125), "ss");
		emotionNamesPrimary.put(Integer.valueOf(2130838126),
				"\u767d\u7f8a\u5ea7");
		emotionNamesPrimary.put(Integer.valueOf(2130838130), "\u8336");
		emotionNamesPrimary.put(Integer.valueOf(2130838131), "\u7535\u8111");
		emotionNamesPrimary.put(Integer.valueOf(2130838132), "\u94a2\u7434");
		emotionNamesPrimary.put(Integer.valueOf(2130838134), "\u53f6\u5b50");
		emotionNamesPrimary.put(Integer.valueOf(2130838135), "\u6863\u6848");
		emotionNamesPrimary.put(Integer.valueOf(2130838136), "\u5de5\u4f5c");
		emotionNamesPrimary.put(Integer.valueOf(2130838137), "\u5e3d\u5b50");
		emotionNamesPrimary.put(Integer.valueOf(2130838138), "\u623f\u5b50");
		emotionNamesPrimary.put(Integer.valueOf(2130838139), "\u9152");
		emotionNamesPrimary.put(Integer.valueOf(2130838140), "\u811a\u5370");
		emotionNamesPrimary.put(Integer.valueOf(2130838141), "\u5531\u6b4c");
		emotionNamesPrimary.put(Integer.valueOf(2130838142), "\u5de6\u62b1\u62b1");
		emotionNamesPrimary.put(Integer.valueOf(2130838143), "\u72ee\u5b50\u5ea7");
		emotionNamesPrimary.put(Integer.valueOf(2130838148), "\u5de7\u514b\u529b");
		emotionNamesPrimary.put(Integer.valueOf(2130838150), "ss");
		emotionNamesPrimary.put(Integer.valueOf(2130838151), "\u7535\u89c6\u673a");
		emotionNamesPrimary.put(Integer.valueOf(2130838152), "\u9152\u58f6");
		emotionNamesPrimary.put(Integer.valueOf(2130838153), "\u6253\u9488");
		emotionNamesPrimary.put(Integer.valueOf(2130837824), "\u91d1\u725b");
		emotionNamesPrimary.put(Integer.valueOf(2130837825), "\u72ee\u5b50");
		emotionNamesPrimary.put(Integer.valueOf(2130837826), "\u6469\u7faf");
		emotionNamesPrimary.put(Integer.valueOf(2130837828),
				"\u6c34\u74f6");
		emotionNamesPrimary.put(Integer.valueOf(2130837829), "\u5c04\u624b");
		emotionNamesPrimary.put(Integer.valueOf(2130837830),
				"\u53cc\u9c7c");
		emotionNamesPrimary.put(Integer.valueOf(2130837831),
				"\u5929\u874e");
		emotionNamesPrimary.put(Integer.valueOf(2130837833),
				"\u9f87\u7259");
		emotionNamesPrimary.put(Integer.valueOf(2130837834), "\u5904\u5973");
		emotionNamesPrimary.put(Integer.valueOf(2130837837), "\u594b\u6597");
		emotionNamesPrimary.put(Integer.valueOf(2130837974), "\u6c57\u4e86");
		emotionNamesPrimary.put(Integer.valueOf(2130838553), "\u9e2d\u68a8");
		emotionNamesPrimary.put(Integer.valueOf(2130837840),
				"\u6fc0\u52a8");
		emotionNamesPrimary.put(Integer.valueOf(2130837841), "\u7d27\u5f20");
		emotionNamesPrimary.put(Integer.valueOf(2130837842), "\u597d\u53ef\u601c");
		emotionNamesPrimary.put(Integer.valueOf(2130837843), "\u54ed");
		emotionNamesPrimary.put(Integer.valueOf(2130837844), "\u7784");
		emotionNamesPrimary.put(Integer.valueOf(2130837845), "\u75b2\u52b3");
		emotionNamesPrimary.put(Integer.valueOf(2130837846), "\u8272\u54aa\u54aa");
		emotionNamesPrimary.put(Integer.valueOf(2130837847), "\u751f\u75c5\u4e86");
		emotionNamesPrimary.put(Integer.valueOf(2130837849), "\u751f\u6c14");
		emotionNamesPrimary.put(Integer.valueOf(2130837850), "\u5e05\u7206");
		emotionNamesPrimary.put(Integer.valueOf(2130837851), "\u5fae\u7b11");
		emotionNamesPrimary.put(Integer.valueOf(2130837852), "\u6709\u94b1");
		emotionNamesPrimary.put(Integer.valueOf(2130837855), "\u9017\u53f7");
		emotionNamesPrimary.put(Integer.valueOf(2130837856), "\u94bb\u77f3");
		emotionNamesPrimary.put(Integer.valueOf(2130837858), "orz");
		emotionNamesPrimary.put(Integer.valueOf(2130837860), "\u6d2a\u6c34");
		emotionNamesPrimary.put(Integer.valueOf(2130837861), "\u63ea\u8033\u6735");
		emotionNamesPrimary.put(Integer.valueOf(2130837862),
				"\u91d1\u725b\u5ea7");
		emotionNamesPrimary.put(Integer.valueOf(2130837865), "\u6b22\u6b22");
		emotionNamesPrimary.put(Integer.valueOf(2130837866),
				"\u9f99\u5377\u98ce");
		emotionNamesPrimary.put(Integer.valueOf(2130837867),
				"\u6469\u7faf\u5ea7");
		emotionNamesPrimary.put(Integer.valueOf(2130837873),
				"\u94bb\u6212");
		emotionNamesPrimary.put(Integer.valueOf(2130837875), "\u53f3\u62b1\u62b1");
		emotionNamesPrimary.put(Integer.valueOf(2130837876), "\u70ed\u543b");
		emotionNamesPrimary.put(Integer.valueOf(2130837877), "\u95ea\u7535");
		emotionNamesPrimary.put(Integer.valueOf(2130837878), "\u54e8\u5b50");
		emotionNamesPrimary.put(Integer.valueOf(2130837880), "ss");
		emotionNamesPrimary.put(Integer.valueOf(2130837883),
				"\u6c34\u74f6\u5ea7");
		emotionNamesPrimary.put(Integer.valueOf(2130837884), "\u661f");
		emotionNamesPrimary.put(Integer.valueOf(2130837885), "ss");
		emotionNamesPrimary.put(Integer.valueOf(2130837886),
				"\u9633\u5149");
		emotionNamesPrimary.put(Integer.valueOf(2130837888), "\u53cc\u9c7c");
		emotionNamesPrimary.put(Integer.valueOf(2130837889), "\u53cc\u5b50");
		emotionNamesPrimary.put(Integer.valueOf(2130837890),
				"\u7535\u8bdd");
		emotionNamesPrimary.put(Integer.valueOf(2130837891), "\u53f9\u53f7");
		emotionNamesPrimary.put(Integer.valueOf(2130837893),
				"\u5929\u79e4\u5ea7");
		emotionNamesPrimary.put(Integer.valueOf(2130837894),
				"\u56e2\u5706\u6708\u997c");
		emotionNamesPrimary.put(Integer.valueOf(2130837895), "\u82b1");
		emotionNamesPrimary.put(Integer.valueOf(2130837896), "\u95ee\u53f7");
		emotionNamesPrimary.put(Integer.valueOf(2130837899), "\u9634\u5929");
		emotionNamesPrimary.put(Integer.valueOf(2130837900), "\u72c2\u7b11");
		emotionNamesPrimary.put(Integer.valueOf(2130837936),
				"\u4e0d");
		emotionNamesPrimary.put(Integer.valueOf(2130837938),
				"\u4e0d\u6d3b\u4e86");
		emotionNamesPrimary.put(Integer.valueOf(2130837939), "\u7728\u7728\u773c");
		emotionNamesPrimary.put(Integer.valueOf(2130837940), "\u56e2");
		emotionNamesPrimary.put(Integer.valueOf(2130837941), "\u591a\u95ee\u53f7");
		emotionNamesPrimary.put(Integer.valueOf(2130837942), "\u5706");
		emotionNamesPrimary.put(Integer.valueOf(2130837943), "\u6742\u6280");
		emotionNamesPrimary.put(Integer.valueOf(2130837944), "\u7728\u7728\u773c");
		emotionNamesPrimary.put(Integer.valueOf(2130838027), "hold\u4f4f");
		emotionNamesPrimary.put(Integer.valueOf(2130838028), "\u60b2\u50ac");
		emotionNamesPrimary.put(Integer.valueOf(2130838029), "\u88ab\u7535");
		emotionNamesPrimary.put(Integer.valueOf(2130838030), "\u5d29\u6e83");
		emotionNamesPrimary.put(Integer.valueOf(2130838031), "\u522b\u70e6\u6211");
		emotionNamesPrimary.put(Integer.valueOf(2130838032), "\u4e0d\u597d\u610f\u601d");
		emotionNamesPrimary.put(Integer.valueOf(2130838033),
				"\u4e0d\u60f3\u4e0a\u73ed");
		emotionNamesPrimary.put(Integer.valueOf(2130838034), "\u5f97\u610f\u5730\u7b11");
		emotionNamesPrimary.put(Integer.valueOf(2130838035), "\u7ed9\u52b2");
		emotionNamesPrimary.put(Integer.valueOf(2130838038),
				"\u597d\u7231\u54e6");
		emotionNamesPrimary.put(Integer.valueOf(2130838039), "\u597d\u68d2");
		emotionNamesPrimary.put(Integer.valueOf(2130838040), "\u597d\u56e7");
		emotionNamesPrimary.put(Integer.valueOf(2130838041),
				"\u597d\u559c\u6b22");
		emotionNamesPrimary.put(Integer.valueOf(2130838042), "\u4e92\u76f8\u819c\u62dc");
		emotionNamesPrimary.put(Integer.valueOf(2130838043), "\u6770\u514b\u900a");
		emotionNamesPrimary.put(Integer.valueOf(2130838044), "\u7ea0\u7ed3");
		emotionNamesPrimary.put(Integer.valueOf(2130838045), "\u5de8\u6c57");
		emotionNamesPrimary.put(Integer.valueOf(2130838046), "\u62a0\u9f3b\u5c4e");
		emotionNamesPrimary.put(Integer.valueOf(2130838047), "\u56f0\u6b7b\u4e86");
		emotionNamesPrimary.put(Integer.valueOf(2130838049), "\u96f7\u950b");
		emotionNamesPrimary.put(Integer.valueOf(2130838050), "\u6cea\u6d41\u6ee1\u9762");
		emotionNamesPrimary.put(Integer.valueOf(2130838051), "\u73ab\u7470");
		emotionNamesPrimary.put(Integer.valueOf(2130838052), "\u819c\u62dc\u4e86");
		emotionNamesPrimary.put(Integer.valueOf(2130838053), "\u5662\u8036");
		emotionNamesPrimary.put(Integer.valueOf(2130838054), "\u62cd\u624b");
		emotionNamesPrimary.put(Integer.valueOf(2130838055), "\u9739\u96f3");
		emotionNamesPrimary.put(Integer.valueOf(2130838056), "\u77a7\u77a7");
		emotionNamesPrimary.put(Integer.valueOf(2130838057), "\u4e18\u6bd4\u7279");
		emotionNamesPrimary.put(Integer.valueOf(2130838058), "\u6c42\u5173\u6ce8");
		emotionNamesPrimary.put(Integer.valueOf(2130838060), "\u7fa4\u4f53\u56f4\u89c2");
		emotionNamesPrimary.put(Integer.valueOf(2130838061), "\u7529\u7529\u624b");
		emotionNamesPrimary.put(Integer.valueOf(2130838062), "\u5077\u4e50");
		emotionNamesPrimary.put(Integer.valueOf(2130838063), "\u63a8\u8350");
		emotionNamesPrimary.put(Integer.valueOf(2130838064), "\u60f3\u4e00\u60f3");
		emotionNamesPrimary.put(Integer.valueOf(2130838065), "\u7b11\u54c8\u54c8");
		emotionNamesPrimary.put(Integer.valueOf(2130838066), "\u7f9e\u55d2\u55d2");
		emotionNamesPrimary.put(Integer.valueOf(2130838067), "\u8bb8\u613f");
		emotionNamesPrimary.put(Integer.valueOf(2130838068), "\u6709\u9e2d\u68a8");
		emotionNamesPrimary.put(Integer.valueOf(2130838069), "\u8d5e\u554a");
		emotionNamesPrimary.put(Integer.valueOf(2130838071), "\u8e81\u72c2\u75c7");
		emotionNamesPrimary.put(Integer.valueOf(2130838072), "\u9707\u60ca");
		emotionNamesPrimary.put(Integer.valueOf(2130838073), "\u8f6c\u53d1");

		// Secondary entries, whose order here becomes the grid's cell order: the first put is cell
		// 0, the second is cell 1, and so on.
		emotionNamesSecondary.put(Integer.valueOf(2130837783), "\u5154\u5b50");
		emotionNamesSecondary.put(Integer.valueOf(2130837784), "\u718a\u732b");
		emotionNamesSecondary.put(Integer.valueOf(2130837785), "\u7ed9\u529b");
		emotionNamesSecondary.put(Integer.valueOf(2130837786), "\u795e\u9a6c");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837958),
				"\u6d6e\u4e91");
		emotionNamesSecondary.put(Integer.valueOf(2130837945),
				"\u7ec7");
		emotionNamesSecondary.put(Integer.valueOf(2130837946),
				"\u56f4\u89c2");
		emotionNamesSecondary.put(Integer.valueOf(2130837791), "\u5475\u5475");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837963),
				"\u563b\u563b");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837964),
				"\u54c8\u54c8");
		emotionNamesSecondary.put(Integer.valueOf(2130837787),
				"\u7231\u4f60");
		emotionNamesSecondary.put(Integer.valueOf(2130837788),
				"\u6655");
		emotionNamesSecondary.put(Integer.valueOf(2130837923),
				"\u6cea");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837968),
				"\u998b\u5634");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837969),
				"\u6293\u72c2");
		emotionNamesSecondary.put(Integer.valueOf(2130837789),
				"\u54fc");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837935),
				"\u53ef\u7231");
		emotionNamesSecondary.put(Integer.valueOf(2130837973),
				"\u6012");
		emotionNamesSecondary.put(Integer.valueOf(2130837790),
				"\u6c57");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837928),
				"\u5bb3\u7f9e");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837929),
				"\u7761\u89c9");
		emotionNamesSecondary.put(Integer.valueOf(2130837921),
				"\u94b1");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837978),
				"\u5077\u7b11");
		emotionNamesSecondary.put(Integer.valueOf(2130837979),
				"\u9177");
		emotionNamesSecondary.put(Integer.valueOf(2130837792),
				"\u8870");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837793),
				"\u5403\u60ca");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837983),
				"\u95ed\u5634");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837984),
				"\u9119\u89c6");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837985),
				"\u6316\u9f3b\u5c4e");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837986),
				"\u82b1\u5fc3");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837987),
				"\u9f13\u638c");
		emotionNamesSecondary.put(Integer.valueOf(2130837802),
				"\u60b2\u4f24");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837989),
				"\u601d\u8003");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837990),
				"\u751f\u75c5");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837991),
				"\u4eb2\u4eb2");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837993),
				"\u6012\u9a82");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837994),
				"\u592a\u5f00\u5fc3");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837919),
				"\u61d2\u5f97\u7406\u4f60");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837996),
				"\u53f3\u54fc\u54fc");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837997),
				"\u5de6\u54fc\u54fc");
		emotionNamesSecondary.put(Integer.valueOf(2130837998),
				"\u5618");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837999),
				"\u59d4\u5c48");
		emotionNamesSecondary.put(Integer.valueOf(2130837932),
				"\u5410");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838001),
				"\u53ef\u601c");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837916),
				"\u6253\u54c8\u6c14");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838026),
				"\u505a\u9b3c\u8138");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837794),
				"\u5931\u671b");
		emotionNamesSecondary.put(Integer.valueOf(2130837798),
				"\u9876");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837799),
				"\u7591\u95ee");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837800),
				"\u4e66\u5446\u5b50");
		emotionNamesSecondary.put(Integer.valueOf(2130837801),
				"\u56f0");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837803),
				"\u611f\u5192");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837804),
				"\u62dc\u62dc");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837805),
				"\u9ed1\u7ebf");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837822),
				"\u9634\u9669");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838076),
				"\u6124\u6012");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838077),
				"\u7537\u5b69\u513f");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838078),
				"\u5973\u5b69\u513f");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838016),
				"\u732a\u5934");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838004),
				"\u63e1\u624b");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838005),
				"\u8036");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837817),
				"good");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838007),
				"\u5f31");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838008),
				"\u4e0d\u8981");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837819),
				"ok");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837823),
				"\u8d5e");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838011),
				"\u6765");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837806),
				"haha");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837807),
				"\u62f3\u5934");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837808),
				"\u6700\u5dee");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837903),
				"\u6708\u4eae");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837809),
				"\u592a\u9633");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838023),
				"\u5fae\u98ce");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838082),
				"\u6c99\u5c18\u66b4");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837832),
				"\u4e0b\u96e8");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837954),
				"\u96ea");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837955),
				"\u96ea\u4eba");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837956),
				"\u843d\u53f6");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838013),
				"\u5fc3");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838015),
				"\u4f24\u5fc3");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837950),
				"\u7231\u5fc3\u4f20\u9012");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837811),
				"\u4e92\u7c89");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837810),
				"\u840c");
		emotionNamesSecondary.put(Integer.valueOf(2130837839),
				"\u56e7");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837947),
				"\u5a01\u6b66");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837949),
				"\u5965\u7279\u66fc");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838149),
				"\u5e05");
		emotionNamesSecondary.put(Integer.valueOf(2130838075),
				"\u559c");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837951),
				"\u56f4\u8116");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837952),
				"\u6e29\u6696\u5e3d\u5b50");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837953),
				"\u624b\u5957");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838020),
				"\u7eff\u4e1d\u5e26");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838080),
				"\u7ea2\u4e1d\u5e26");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838012),
				"\u86cb\u7cd5");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838127),
				"\u5496\u5561");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838083),
				"\u897f\u74dc");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838079),
				"\u51b0\u68cd");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838089),
				"\u5e72\u676f");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838036),
				"\u8721\u70db");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837818),
				"\u9c9c\u82b1");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837795),
				"\u6c7d\u8f66");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837796),
				"\u98de\u673a");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837812),
				"\u81ea\u884c\u8f66");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837961),
				"\u793c\u7269");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837957),
				"\u7167\u76f8\u673a");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837820),
				"\u624b\u673a");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838074),
				"\u98ce\u6247");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838145),
				"\u8bdd\u7b52");
		emotionNamesSecondary.put(
				Integer.valueOf(2130838022),
				"\u949f");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837813),
				"\u8db3\u7403");
		emotionNamesSecondary.put(Integer.valueOf(2130837814),
				"\u7535\u5f71");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837821),
				"\u97f3\u4e50");
		emotionNamesSecondary.put(
				Integer.valueOf(2130837797),
				"\u5b9e\u4e60");

		// Primary is merged first, so in allEmotionNames the primary entries iterate before the
		// secondary ones.
		allEmotionNames.putAll(emotionNamesPrimary);
		allEmotionNames.putAll(emotionNamesSecondary);

		// Raw-typed iterator; each key is unboxed from Integer to int and boxed again on the put.
		// The name is read from allEmotionNames, which for an id held only in the primary table
		// gives the same name as emotionNamesPrimary.
		final Iterator primary = emotionNamesPrimary.keySet().iterator();
		while (primary.hasNext()) {
			final int id = (Integer) primary.next();
			emotionIdsByName.put(allEmotionNames.get(id),
					Integer.valueOf(id));
		}

		// only the secondary set is shown in the grid
		final Iterator secondary = EmotionView.emotionNamesSecondary.keySet()
				.iterator();
		// Secondary names are put after primary ones, so a name present in both tables resolves to
		// the secondary id. Each id is also appended to emotionIds in this same pass, which keeps
		// the grid order equal to the secondary insertion order.
		while (secondary.hasNext()) {
			final int id = (Integer) secondary.next();
			emotionIdsByName.put(allEmotionNames.get(id),
					Integer.valueOf(id));
			// The int is autoboxed back to Integer on add, and onItemClick casts it out again.
			emotionIds.add(id);
		}

		// traditional-character aliases
		emotionIdsByName.put("\u9322", 2130837921);
		// Each alias resolves to the id of an existing primary or secondary entry but adds no grid
		// cell and no allEmotionNames entry, so a click always reports the table name, never an
		// alias. Two different alias strings below both resolve to 2130837993, so several names
		// may share one id.
		emotionIdsByName.put("\u505a\u9b3c\u81c9", 2130838026);
		emotionIdsByName.put("\u611b\u5fc3\u50b3\u905e", 2130837950);
		emotionIdsByName.put("\u881f\u71ed", 2130838036);
		emotionIdsByName.put("\u7da0\u7d72\u5e36", 2130838020);
		emotionIdsByName.put("\u6c99\u5875\u66b4", 2130838082);
		emotionIdsByName.put("\u718a\u8c93", 2130837784);
		emotionIdsByName.put("\u7d66\u529b", 2130837785);
		emotionIdsByName.put("\u795e\u99ac", 2130837786);
		emotionIdsByName.put("\u6d6e\u96f2", 2130837958);
		emotionIdsByName.put("\u7167\u76f8\u6a5f", 2130837957);
		emotionIdsByName.put("\u5be6\u7fd2", 2130837797);
		emotionIdsByName.put("\u9802", 2130837798);
		emotionIdsByName.put("\u50b7\u5fc3", 2130838015);
		emotionIdsByName.put("\u9418", 2130838022);
		emotionIdsByName.put("\u8c6c\u982d", 2130838016);
		emotionIdsByName.put("\u4e7e\u676f", 2130838089);
		emotionIdsByName.put("\u8a71\u7b52", 2130838145);
		emotionIdsByName.put("\u7761\u89ba", 2130837929);
		emotionIdsByName.put("\u5403\u9a5a", 2130837793);
		emotionIdsByName.put("\u9119\u8996", 2130837984);
		emotionIdsByName.put("\u89aa\u89aa", 2130837991);
		emotionIdsByName.put("\u6012\u7f75", 2130837993);
		emotionIdsByName.put("\u592a\u958b\u5fc3", 2130837994);
		emotionIdsByName.put("\u61f6\u5f97\u7406\u4f60", 2130837919);
		emotionIdsByName.put("\u6253\u54c8\u6c23", 2130837916);
		emotionIdsByName.put("\u8d0a", 2130837823);
		emotionIdsByName.put("\u4f86", 2130838011);
		emotionIdsByName.put("\u570d\u8116", 2130837951);
		emotionIdsByName.put("\u6eab\u6696\u5e3d\u5b50", 2130837952);
		emotionIdsByName.put("\u7e54", 2130837945);
		emotionIdsByName.put("\u570d\u89c0", 2130837946);
		emotionIdsByName.put("\u5fae\u98a8", 2130838023);
		emotionIdsByName.put("\u843d\u8449", 2130837956);
		emotionIdsByName.put("\u5dee\u5f97\u9060\u5462", 2130838088);
		emotionIdsByName.put("\u5e25", 2130838149);
		emotionIdsByName.put("\u79ae\u7269", 2130837961);
		emotionIdsByName.put("\u611b\u4f60", 2130837787);
		emotionIdsByName.put("\u6688", 2130837788);
		emotionIdsByName.put("\u6dda", 2130837923);
		emotionIdsByName.put("\u995e\u5634", 2130837968);
		emotionIdsByName.put("\u9589\u5634", 2130837983);
		emotionIdsByName.put("\u8449\u5b50", 2130838134);
		emotionIdsByName.put("\u5653", 2130837998);
		emotionIdsByName.put("\u6012\u99e1", 2130837993);
		emotionIdsByName.put("\u5967\u7279\u66fc", 2130837949);
		emotionIdsByName.put("\u81ea\u884c\u8eca", 2130837812);
		emotionIdsByName.put("\u53ef\u6190", 2130838001);
	}

	/**
	 * Turns a grid tap into a callback: position indexes emotionIds, and the name comes from
	 * allEmotionNames for that id. For example, tapping the first cell gives position 0 and id
	 * 2130837783 (the first secondary put), along with that id's secondary name. The clicked view
	 * and the row id are not used.
	 */
	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long rowId) {

		// With no callback registered, taps are dropped without any further work.
		if (this.adapter != null) {
			// The position is used directly as an index, so the grid's item count must not exceed
			// emotionIds' size; a larger position would throw IndexOutOfBoundsException.
			final int id = (Integer) EmotionView.emotionIds.get(position);
			this.adapter.onIndexedText(id, (String) EmotionView.allEmotionNames
					.get(id));
		}
	}

	/**
	 * Rebuilds the panel from scratch. Old children are removed first so the new inflation does
	 * not add a second grid beside the first, then layout and a redraw are requested for the new
	 * tree. The new grid gets a new adapter and this view as its listener again, but not the tiled
	 * background, so applyTileBackground must be called again if that background is wanted.
	 */
	public void reload() {

		removeAllViews();
		initView();
		requestLayout();
		invalidate();
	}

	/**
	 * Stores the receiver of tapped emoticons, replacing any earlier one. Passing null turns
	 * delivery off, because onItemClick checks for null. The field survives reload, so this can be
	 * called before or after it.
	 */
	public void setEmotionAdapter(final IndexedTextCallback adapter) {

		this.adapter = adapter;
	}

	/**
	 * Inflates the layout with this view as parent, so its contents become children of the panel.
	 * The layout must hold a GridView with id gridView; if it does not, findViewById returns null
	 * and setAdapter throws NullPointerException. The adapter gets the shared static emotionIds
	 * list, so every panel shows the same cells in the same order.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.emotionview, this);
		this.gridView = ((GridView) findViewById(R.id.gridView));
		this.gridView.setAdapter(new EmotionAdapter(
				this, emotionIds));
		this.gridView.setOnItemClickListener(this);
	}

	/**
	 * The grid from the latest inflation; initView replaces it, so it always points at the
	 * currently attached grid.
	 */
	private GridView gridView;
	/**
	 * Callback for taps; stays null until setEmotionAdapter is called.
	 */
	private IndexedTextCallback adapter;

	/**
	 * Both constructors build the grid at once, so gridView is set before applyTileBackground or a
	 * click can use it.
	 */
	public EmotionView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Constructor used for inflation from XML; attrs go to LinearLayout and the grid is built the
	 * same way.
	 */
	public EmotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Fetches the scroll background through ThemeManager and puts it on the grid. Only a
	 * BitmapDrawable can tile, so that type is set to repeat on both axes. Any other drawable type
	 * is applied unchanged. Only the current gridView is affected, so a later reload drops this
	 * background.
	 */
	public void applyTileBackground() {
		Drawable drawable = ThemeManager.getInstance(getContext())
				.getDrawable(R.drawable.wg_scroll_bg);
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		gridView.setBackgroundDrawable(drawable);
	}
}
