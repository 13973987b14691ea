/*
 * Collects every size-def element under a root into an array of SizeDef, in the order the
 * library's recursive search returns them. With none found it returns an empty array, never null.
 */
package com.pelmenex.utils.packing.config.reader;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.pelmenex.utils.packing.utils.SizeDef;

public final class SizeDefReader {

  public SizeDef[] read(XmlReader.Element root) {
    Array<XmlReader.Element> elements = root.getChildrenByNameRecursively("size-def");
    if (elements.size == 0) return new SizeDef[0];

    SizeDef[] sizeDefs = new SizeDef[elements.size];
    for (int i = 0, count = sizeDefs.length; i < count; ++i) {
      sizeDefs[i] = readElement(elements.get(i));
    }

    return sizeDefs;
  }

  /**
   * Missing numeric attributes become -1 and a missing name becomes null, which name lookups such
   * as getSizeDefinition do not accept.
   */
  private SizeDef readElement(XmlReader.Element element) {
    return new SizeDef(
        element.getAttribute("name", null),
        element.getIntAttribute("width", -1),
        element.getIntAttribute("height", -1),
        element.getIntAttribute("maxTextureWidth", -1),
        element.getIntAttribute("maxTextureHeight", -1)
    );
  }
}
