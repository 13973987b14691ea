/*
 * Reads a pack element into a PackConfig, mapping option names to libGDX enums and collecting the
 * list of sizes to export. Without a parent config, or when the element sets ignoreParent, absent
 * attributes take fixed defaults. Otherwise each absent attribute inherits the parent's value, so
 * nested configurations only state what they change. The private helpers convert strings
 * case-insensitively and fall back to the supplied default for unknown or missing values.
 */
package com.pelmenex.utils.packing.config.reader;

import static com.badlogic.gdx.graphics.Pixmap.Format.Alpha;
import static com.badlogic.gdx.graphics.Pixmap.Format.Intensity;
import static com.badlogic.gdx.graphics.Pixmap.Format.LuminanceAlpha;
import static com.badlogic.gdx.graphics.Pixmap.Format.RGB565;
import static com.badlogic.gdx.graphics.Pixmap.Format.RGB888;
import static com.badlogic.gdx.graphics.Pixmap.Format.RGBA4444;
import static com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888;
import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
import static com.badlogic.gdx.graphics.Texture.TextureFilter.MipMap;
import static com.badlogic.gdx.graphics.Texture.TextureFilter.MipMapLinearLinear;
import static com.badlogic.gdx.graphics.Texture.TextureFilter.MipMapLinearNearest;
import static com.badlogic.gdx.graphics.Texture.TextureFilter.MipMapNearestLinear;
import static com.badlogic.gdx.graphics.Texture.TextureFilter.MipMapNearestNearest;
import static com.badlogic.gdx.graphics.Texture.TextureFilter.Nearest;
import static com.badlogic.gdx.graphics.Texture.TextureWrap.ClampToEdge;
import static com.badlogic.gdx.graphics.Texture.TextureWrap.MirroredRepeat;
import static com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat;

import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.utils.XmlReader;
import com.pelmenex.utils.packing.config.PackConfig;

public final class PackConfigReader {
  public PackConfig read(XmlReader.Element root, PackConfig parentPackConfig) {
    // Unlike the group reader, this searches the whole subtree and takes the first pack element
    // found, so a pack element nested inside another element still counts. With none, the method
    // returns null.
    XmlReader.Element elem = root.getChildByNameRecursive("pack");
    if (elem == null) return null;

    // ignoreParent is only checked when a parent exists; with no parent the defaults are used
    // regardless.
    if (parentPackConfig == null || elem.getBooleanAttribute("ignoreParent", false)) {
      // Defaults are power-of-two pages, padding 2, linear filtering, clamp-to-edge wrap,
      // RGBA8888, and png output with JPEG quality 0.9. There are no export sizes, so exportSize
      // is false for every size until an export list is given.
      return new PackConfig(
          elem.getBooleanAttribute("pot", true),
          elem.getIntAttribute("padding", 2),
          elem.getBooleanAttribute("edgePadding", true),
          elem.getBooleanAttribute("duplicatePadding", true),
          elem.getBooleanAttribute("rotation", false),
          getFilter(elem.getAttribute("filterMin", null), Linear),
          getFilter(elem.getAttribute("filterMag", null), Linear),
          getWrap(elem.getAttribute("wrapX", null), ClampToEdge),
          getWrap(elem.getAttribute("wrapY", null), ClampToEdge),
          getFormat(elem.getAttribute("format", null), RGBA8888),
          elem.getBooleanAttribute("alias", true),
          elem.getAttribute("outputFormat", "png"),
          elem.getFloatAttribute("jpegQuality", 0.9f),
          elem.getBooleanAttribute("ignoreBlankImages", true),
          elem.getBooleanAttribute("fast", false),
          elem.getBooleanAttribute("debug", false),
          elem.getBooleanAttribute("premultiplyAlpha", false),
          elem.getBooleanAttribute("useIndexes", true),
          elem.getBooleanAttribute("bleed", true),
          getStrArray(elem.getChildByName("export"), new String[0]),
          elem.getBooleanAttribute("restrictDuplicateNames", true),
          elem.getAttribute("pngquant", null)
      );
    } else {
      // When the element has no export list, the child reuses the parent's exportSizes array
      // object itself rather than a copy. restrictDuplicateNames is read from the parent as it
      // stands at this call.
      return new PackConfig(
          elem.getBooleanAttribute("pot", parentPackConfig.pot),
          elem.getIntAttribute("padding", parentPackConfig.padding),
          elem.getBooleanAttribute("edgePadding", parentPackConfig.edgePadding),
          elem.getBooleanAttribute("duplicatePadding", parentPackConfig.duplicatePadding),
          elem.getBooleanAttribute("rotation", parentPackConfig.rotation),
          getFilter(elem.getAttribute("filterMin", null), parentPackConfig.filterMin),
          getFilter(elem.getAttribute("filterMag", null), parentPackConfig.filterMag),
          getWrap(elem.getAttribute("wrapX", null), parentPackConfig.wrapX),
          getWrap(elem.getAttribute("wrapY", null), parentPackConfig.wrapY),
          getFormat(elem.getAttribute("format", null), parentPackConfig.format),
          elem.getBooleanAttribute("alias", parentPackConfig.alias),
          elem.getAttribute("outputFormat", parentPackConfig.outputFormat),
          elem.getFloatAttribute("jpegQuality", parentPackConfig.jpegQuality),
          elem.getBooleanAttribute("ignoreBlankImages", parentPackConfig.ignoreBlankImages),
          elem.getBooleanAttribute("fast", parentPackConfig.fast),
          elem.getBooleanAttribute("debug", parentPackConfig.debug),
          elem.getBooleanAttribute("premultiplyAlpha", parentPackConfig.premultiplyAlpha),
          elem.getBooleanAttribute("useIndexes", parentPackConfig.useIndexes),
          elem.getBooleanAttribute("bleed", parentPackConfig.bleed),
          getStrArray(elem.getChildByName("export"), parentPackConfig.exportSizes),
          elem.getBooleanAttribute("restrictDuplicateNames", parentPackConfig.restrictDuplicateNames),
          elem.getAttribute("pngquant", parentPackConfig.pngquant)
      );
    }
  }

  /**
   * Collects the text of each child of the export element in document order, so
   * <export><s>hd</s><s>sd</s></export> gives {"hd","sd"}; child element names are not checked. A
   * missing or empty export element returns defaultValue, so an empty list cannot clear an
   * inherited one.
   */
  private String[] getStrArray(XmlReader.Element element, String[] defaultValue) {
    if (element == null) return defaultValue;
    int elemCount = element.getChildCount();
    if (elemCount == 0) return defaultValue;

    String[] strings = new String[elemCount];
    for (int i = 0, count = strings.length; i < count; ++i) {
      strings[i] = element.getChild(i).getText();
    }
    return strings;
  }

  /**
   * Maps a format name case-insensitively, for example "RGB565" to RGB565. A null or unknown name,
   * such as a misspelling, silently gives defaultValue.
   */
  private Format getFormat(String name, Format defaultValue) {
    if (name == null) return defaultValue;

    name = name.toLowerCase();
    if (name.contentEquals("rgba8888")) return RGBA8888;
    if (name.contentEquals("rgba4444")) return RGBA4444;
    if (name.contentEquals("rgb888")) return RGB888;
    if (name.contentEquals("rgb565")) return RGB565;
    if (name.contentEquals("luminancealpha")) return LuminanceAlpha;
    if (name.contentEquals("intensity")) return Intensity;
    if (name.contentEquals("alpha")) return Alpha;

    return defaultValue;
  }

  /**
   * Uses the same lookup scheme for wrap modes: "Repeat" gives Repeat, and anything unlisted gives
   * defaultValue.
   */
  private TextureWrap getWrap(String name, TextureWrap defaultValue) {
    if (name == null) return defaultValue;

    name = name.toLowerCase();
    if (name.contentEquals("clamptoedge")) return ClampToEdge;
    if (name.contentEquals("mirroredrepeat")) return MirroredRepeat;
    if (name.contentEquals("repeat")) return Repeat;

    return defaultValue;
  }

  /**
   * Accepts the filter enum names in any case, so "MipMapLinearLinear" gives MipMapLinearLinear.
   * Null or unknown names give defaultValue.
   */
  private TextureFilter getFilter(String name, TextureFilter defaultValue) {
    if (name == null) return defaultValue;

    name = name.toLowerCase();
    if (name.contentEquals("nearest")) return Nearest;
    if (name.contentEquals("linear")) return Linear;
    if (name.contentEquals("mipmap")) return MipMap;
    if (name.contentEquals("mipmaplinearlinear")) return MipMapLinearLinear;
    if (name.contentEquals("mipmaplinearnearest")) return MipMapLinearNearest;
    if (name.contentEquals("mipmapnearestlinear")) return MipMapNearestLinear;
    if (name.contentEquals("mipmapnearestnearest")) return MipMapNearestNearest;

    return defaultValue;
  }
}
