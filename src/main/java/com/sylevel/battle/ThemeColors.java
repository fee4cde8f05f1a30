/*
 * Holds global, mutable ARGB colours, quality colour strings and spacing values. Role fields such
 * as dialogFill copy their source fields once, when the class loads, so changing a source later
 * leaves the copy unchanged. applyAltTheme therefore rewrites the source fields first and the role
 * fields last.
 */
package com.sylevel.battle;

public class ThemeColors {
	public static int textBlack = 0xFF000000;
	public static int bgBlack = 0xFF000000;
	public static int panelBackground = 0xFF212121;
	/**
	 * Alpha 0x68 is 104 out of 255, about 41 percent opacity; the alternate theme raises it to
	 * 0xBB, about 73 percent.
	 */
	public static int overlayDim = 0x68000000;
	public static int borderGray = 0xFF8D8D8D;
	/**
	 * outlineBlack, dividerLightAlt and the role fields below take their value at initialisation;
	 * they are plain int copies, not links to the source fields.
	 */
	public static int outlineBlack = textBlack;
	
	public static int textMuted = 0xFFABABAB;
	public static int textSubdued = 0xFF727272;
	public static int textDarkGray = 0xFF57A54F;
	public static int dividerLight = 0xFFDDDDDD;
	public static int dividerLightAlt = dividerLight;
	public static int dimText = 0xFFAAAAAA;
	public static int accentGrayText = 0xFF7E7E7E;
	public static int disabledText = 0xFF86AF9F; 
	public static int highlightPink = 0xFFFFBB00;
	public static int selectionOverlay = 0x1500BB00;
	public static int successGreen = 0xFF00BB22;
	public static int hoverOverlay = 0x22AAAAAA;
	public static int warnOrange = 0xFF7A7A7A; 
	public static int slateBlue = 0xFF4A4A4A;  
	public static int fadedRed = 0xFF3A3A3A;
	public static int steelBlue = 0xFF262626;
	public static int mutedGray = 0xFFBDBDBD;

	// 品质颜色数组
	public static String[] qualityColors = {
		"#ADADAD","#00BB20","#00C2AD","#008EF0","#9C24FF","#DF269B","#FF8800","#FF0000"
	};
	
	// 固定数值
	// 边距
	public static int itemPadding = 10;
	public static int itemSpacing = 8;
	public static int smallPadding = 5;
	public static int iconSpacing = 8;
	public static int smallSpacing = 5;

	/**
	 * The dialog and label roles LayoutUpdater paints, copied from the colours above that the
	 * login screen uses for the same roles; applyAltTheme copies them again.
	 */
	public static int dialogFill = panelBackground;
	public static int dialogStroke = textSubdued;
	public static int dialogWindowColor = overlayDim;
	public static int titleText = dividerLightAlt;
	public static int titleBorder = borderGray;
	public static int highlightText = highlightPink;
	public static int emphasisText = textDarkGray;
	public static int iconTint = warnOrange;
	public static int focusFill = selectionOverlay;
	public static int focusStroke = successGreen;
	/**
	 * labelColors is the same array object as qualityColors, not a copy. The element writes in
	 * applyAltTheme therefore also change labelColors, even though labelColors itself is never
	 * reassigned.
	 */
	public static String[] labelColors = qualityColors;
	
	// 切换到另一套主题配色（参数未使用）
	public static final void applyAltTheme(String colorName) {
		textBlack = 0xFF000000;
		bgBlack = 0xFF000000;
		// panelBackground becomes black through textBlack, which is set just above it, so
		// dialogFill later becomes black as well.
		panelBackground = textBlack;
		overlayDim = 0xBB000000;
		borderGray = 0xFF8D8D8D;
		outlineBlack = textBlack;

		textMuted = 0xFFABABAB;
		textSubdued = 0xFF727272;
		textDarkGray = 0xFF51B847;
		highlightPink = 0xFFFFBB00;
		dividerLight = 0xFFDDDDDD;
		dividerLightAlt = 0xFFEEEEEE;
		dimText = 0xFFAAAAAA;
		accentGrayText = 0xFF7E7E7E;
		disabledText = 0xFF80A194;
		selectionOverlay = 0x3600BB00;
		successGreen = 0xFF00BB22;
		hoverOverlay = 0x28AAAAAA;
		warnOrange = 0xFF7A7A7A;
		slateBlue = 0xFF4A4A4A;
		fadedRed = 0xFF6A6A6A;
		steelBlue = 0xFF4A4A4A;
		mutedGray = 0xFFBDBDBD;

		// The quality colours are replaced element by element in place, which keeps the array
		// shared with labelColors. Entries 1, 2, 6 and 7 receive the same values they already had
		// at startup.
		qualityColors[0] = "#BDBDBD";
		qualityColors[1] = "#00BB20";
		qualityColors[2] = "#00C2AD";
		qualityColors[3] = "#43B2FF";
		qualityColors[4] = "#B870FF";
		qualityColors[5] = "#F943B6";
		qualityColors[6] = "#FF8800";
		qualityColors[7] = "#FF0000";

		itemPadding = 10;
		itemSpacing = 8;
		smallPadding = 5;
		iconSpacing = 8;
		smallSpacing = 5;

		// This block has to run after the assignments above, because each role field takes the new
		// value of its source; for example, dialogWindowColor picks up the 0xBB overlay.
		dialogFill = panelBackground;
		dialogStroke = textSubdued;
		dialogWindowColor = overlayDim;
		titleText = dividerLightAlt;
		titleBorder = borderGray;
		highlightText = highlightPink;
		emphasisText = textDarkGray;
		iconTint = warnOrange;
		focusFill = selectionOverlay;
		focusStroke = successGreen;
	}
}
