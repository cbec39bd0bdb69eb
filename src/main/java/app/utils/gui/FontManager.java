/*
 * Supplies fonts for the UI in two ways. getFontSize and getFontFamily read the system UI font
 * once, lazily: on macOS through the Aqua font class, and otherwise, or on failure, from a JavaFX
 * Label's default font. On the SWT side, a table of built-in font data per key is chosen by
 * platform when the class loads, and a second table holds overrides. getFont2 keeps one JFace
 * FontRegistry per key and display, seeded from both tables, and setOverrideFont pushes new data
 * into registries that already exist. applyEditorFontSetting turns the stored editor font settings
 * into such an override.
 */
package app.utils.gui;

import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.Label;
import javafx.scene.text.Font;

import javax.swing.plaf.FontUIResource;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.utils.PlatformUtil;

public class FontManager {
	/**
	 * Null until loadSystemFont has succeeded; it doubles as the loaded flag, so the getters do
	 * the lookup only once.
	 */
	private static String fontFamily;
	private static float fontSize;
	
	/**
	 * Font size of the system UI font.
	 */
	public static float getFontSize() {
		loadSystemFont();
		return fontSize;
	}

	/**
	 * Family name of the system UI font.
	 */
	public static String getFontFamily() {
		loadSystemFont();
		return fontFamily; 
	}
	
	private static void loadSystemFont() {
		if (fontFamily != null) return;
		// On macOS the family comes from a reflective call into the Aqua font class, while the
		// size still comes from a JavaFX Label; any failure, including a null result, is logged
		// and leaves the family null for the fallback below.
		if (SystemUtils.IS_OS_MAC) {
			try {
				FontUIResource laf = (FontUIResource) app.utils.ReflectionUtil.invokeStaticMethod("com.apple.laf.AquaFonts", "getControlTextSmallFont", new Object[0]);
				fontFamily = laf.getFamily();
				fontSize = (float) new Label().getFont().getSize();
			}
			catch (Exception ex) {
				Logger.error(ex, "Could not determine system font. Using AWT fallback.");
			}
		}
		if (fontFamily == null) {
			// Fall back to the default label font:
			Font defFont = new Label().getFont();
			fontFamily = defFont.getFamily();
			fontSize = (float) defFont.getSize();
		}
	}
	
	// Default font data for each font key on each platform.
	private static final Map<FontKey, FontData[]> defaultFontData = createDefaultFontData();
	/**
	 * Runs once at class load and calls Display.getDefault(), so loading this class touches the
	 * default display. Sizes are picked as Windows, then Linux, then any other platform:
	 * HIGHLIGHT_TITLE is bold at 11 points on Windows, 12 on Linux and 15 elsewhere. Every key
	 * other than the three code keys uses the name of the first entry in the system font's data.
	 */
	private static Map<FontKey, FontData[]> createDefaultFontData() {
		Map<FontKey, FontData[]> defaultFontData = new EnumMap<>(FontKey.class);
		// The three code-style keys share one rule: Consolas 10 on Windows, Monospace 9 on Linux,
		// and elsewhere the JFace text font's own data, which may hold several entries.
		defaultFontData.put(FontKey.EDITOR_FONT, PlatformUtil.isWindows() ? new FontData[] { new FontData("Consolas", 10, SWT.NONE) } 
				: PlatformUtil.isLinux() ? new FontData[] { new FontData("Monospace", 9, SWT.NONE) } 
						: JFaceResources.getFont(JFaceResources.TEXT_FONT).getFontData()); 
		defaultFontData.put(FontKey.INLINE_HELP_EXAMPLE_CODE_FONT, PlatformUtil.isWindows() ? new FontData[] { new FontData("Consolas", 10, SWT.NONE) } 
				: PlatformUtil.isLinux() ? new FontData[] { new FontData("Monospace", 9, SWT.NONE) } 
						: JFaceResources.getFont(JFaceResources.TEXT_FONT).getFontData());
		defaultFontData.put(FontKey.EXPLAIN_RENDERING_FONT, PlatformUtil.isWindows() ? new FontData[] { new FontData("Consolas", 10, SWT.NONE) } 
				: PlatformUtil.isLinux() ? new FontData[] { new FontData("Monospace", 9, SWT.NONE) } 
						: JFaceResources.getFont(JFaceResources.TEXT_FONT).getFontData());
		


		//Non dialog related keys
		defaultFontData.put(FontKey.SIDEBAR_TAB_FONT, new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  PlatformUtil.isMac() ? 11 : Display.getDefault().getSystemFont().getFontData()[0].getHeight(), SWT.NORMAL) });
		defaultFontData.put(FontKey.HIGHLIGHT_TITLE, new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 11 : (PlatformUtil.isLinux() ? 12 : 15)), SWT.BOLD) });
		// Only this key and SIDEBAR_TAB_FONT single out macOS; this subtitle is 10 points there
		// and 8 everywhere else.
		defaultFontData.put(FontKey.PREFERENCES_USER_PROFILE_SUBTITLE,  new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isMac() ? 10 : 8), SWT.NONE) });

		
		//Dialog related keys
		defaultFontData.put(FontKey.DIALOG_TITLE_MAIN_FONT, 				new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 9 : (PlatformUtil.isLinux() ? 11 : 13)), SWT.BOLD) });
		defaultFontData.put(FontKey.DIALOG_TITLE_DESCRIPTION_FONT, 			new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 8 : ((PlatformUtil.isLinux() ? 9 : 11))), SWT.NORMAL) });
		defaultFontData.put(FontKey.BOTTOM_TOOLBAR_LABEL_FONT, 			new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 7 : ((PlatformUtil.isLinux() ? 8 : 10))), SWT.NORMAL) });
		defaultFontData.put(FontKey.DIALOG_ERROR_MESSAGE_FONT, 			new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 8 : ((PlatformUtil.isLinux() ? 9 : 11))), SWT.NORMAL) });

		defaultFontData.put(FontKey.RADIO_BUTTON_MAIN_FONT, 			new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 9 : (PlatformUtil.isLinux() ? 11 : 13)), SWT.NORMAL) });
		defaultFontData.put(FontKey.RADIO_BUTTON_DESCRIPTION_FONT, 	new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 8 : ((PlatformUtil.isLinux() ? 9 : 11))), SWT.NORMAL) });
		defaultFontData.put(FontKey.RADIO_BUTTON_LINK_FONT,				 new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 8 : ((PlatformUtil.isLinux() ? 9 : 11))), SWT.NORMAL) });
	
		defaultFontData.put(FontKey.RESTART_REQUIRED_LABEL_FONT, 		new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 8 : ((PlatformUtil.isLinux() ? 10 : 12))), SWT.ITALIC) });
	
		
		defaultFontData.put(FontKey.DISMISSIBLE_DIALOG_TITLE_FONT, 		new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 9 : (PlatformUtil.isLinux() ? 10 : 13)), SWT.BOLD) });
		defaultFontData.put(FontKey.DISMISSIBLE_DIALOG_SWITCHER_FONT, 	new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 8 : (PlatformUtil.isLinux() ? 8 : 11)), SWT.NONE) });
		defaultFontData.put(FontKey.DISMISSIBLE_DIALOG_MAIN_FONT,		 	new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 9 : (PlatformUtil.isLinux() ? 10 : 13)), SWT.NORMAL) });

		defaultFontData.put(FontKey.SPECIAL_INFO_MESSAGE_FONT, 		new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(),  (PlatformUtil.isWindows() ? 8 : (PlatformUtil.isLinux() ? 9 : 11)), SWT.ITALIC) });
		defaultFontData.put(FontKey.DIALOG_SWITCH_TO_FREE_TITLE_FONT,		new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(), 	(PlatformUtil.isWindows() ? 11 : (PlatformUtil.isLinux() ? 12 : 15)), SWT.NORMAL) });


		defaultFontData.put(FontKey.IN_APP_REGISTRATION_DIALOG_TITLE_FONT, new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(), (PlatformUtil.isWindows() ? 13 : (PlatformUtil.isLinux() ? 15 : 17)),  SWT.BOLD) });
	

		
		defaultFontData.put(FontKey.TEAMSHARING_EMAIL_FONT, new FontData[] { new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(), (PlatformUtil.isWindows() ? 8 : (PlatformUtil.isLinux() ? 9 : 11)), SWT.NORMAL) });
		

		return defaultFontData;
	}
	
	/**
	 * Overrides replace the built-in data in every registry that getFont2 creates afterwards.
	 */
	private static final Map<FontKey, FontData[]> overrideFontData = new EnumMap<>(FontKey.class);

	private static final Map<FontKey, Map<Display, FontRegistry>> fontRegistries = createFontRegistries();
	/**
	 * Gives every key an empty display map up front, so getFont2 and setOverrideFont can look up
	 * any key without a null check.
	 */
	private static Map<FontKey, Map<Display, FontRegistry>> createFontRegistries() {
		Map<FontKey, Map<Display, FontRegistry>> fontRegistries = new EnumMap<>(FontKey.class);
		for (FontKey fontId : FontKey.values())
			fontRegistries.put(fontId, new HashMap<>());
		return fontRegistries;
	}
	

	/**
	 * Stores the override for registries built later, then replaces the entry in each registry
	 * already built for this key, so later get calls on those registries return the new font.
	 */
	public static void setOverrideFont(FontKey fontId, FontData newFont) {
		overrideFontData.put(fontId, new FontData[] {newFont});

		// Update existing Font objects already registered with a FontRegistry:
		if (fontRegistries.containsKey(fontId)) {
			for (FontRegistry fontRegistry : fontRegistries.get(fontId).values())
				fontRegistry.put(fontId.name(), new FontData[] {newFont});
		}
	}
	
	/**
	 * Creates a new Font instance.
	 */
	public static org.eclipse.swt.graphics.Font createFont(FontKey fontId, Display display) {
		// Builds a fresh registry on every call, holding only the built-in data, so overrides are
		// ignored and the registry is not kept.
		FontRegistry fontRegistry = new FontRegistry(display);
		fontRegistry.put(fontId.name(), defaultFontData.get(fontId));
		return fontRegistry.get(fontId.name());
	}
	
	/**
	 * Returns or creates a registered Font instance.
	 */
	public static org.eclipse.swt.graphics.Font getFont2(FontKey fontId, Display display) {
		// Each key keeps its own display-to-registry map, but a new registry is filled with every
		// key: built-in data for keys without an override, then all overrides, including keys with
		// no built-in entry. The registry is cached, so later overrides reach it only through
		// setOverrideFont.
		Map<Display, FontRegistry> displaySite = fontRegistries.get(fontId);
		FontRegistry fontRegistry;
		if (displaySite.containsKey(display))
			fontRegistry = displaySite.get(display);
		else {
			fontRegistry = new FontRegistry(display);
			
			for (Map.Entry<FontKey, FontData[]> entry : defaultFontData.entrySet()) {
				FontKey key = entry.getKey();
				if (overrideFontData.containsKey(key) == false) {
					FontData[] fd = entry.getValue();
					fontRegistry.put(key.name(), fd);
				}
			}
			
			for (Map.Entry<FontKey, FontData[]> entry : overrideFontData.entrySet()) {
				FontKey key = entry.getKey();
				FontData[] fd = entry.getValue();
				fontRegistry.put(key.name(), fd);
			}
			
			displaySite.put(display, fontRegistry);
		}
		
		return fontRegistry.get(fontId.name());
	}
	
	public static void applyEditorFontSetting() {

		// Reads the stored family, size and style; the override is set only when the family is
		// non-blank and both numbers are zero or more, so a blank family or a size of -1 leaves
		// the editor font unchanged.
		String privacySaveFamilyName =app.utils.settings.AiSettingsAccess.getInstance().getEditorFontFamily();
		int privacySaveFontSize = app.utils.settings.AiSettingsAccess.getInstance().getEditorFontSize() ;
		int privacySaveFontStyle = app.utils.settings.AiSettingsAccess.getInstance().getEditorFontStyle();

		if(!Strings.nullToEmpty(privacySaveFamilyName).trim().isEmpty() &&  privacySaveFontStyle >= 0 &&  privacySaveFontSize >= 0) {
			setOverrideFont(FontKey.EDITOR_FONT, new FontData(privacySaveFamilyName, privacySaveFontSize, privacySaveFontStyle));
		}

	}
}
