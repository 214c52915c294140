package com.fenterex;

import java.util.Iterator;

public class Joiner {

  public static String join(Iterable<?> list, String delimiter) {
    String ret = null;
    Iterator<?> i = list.iterator();
    if (i != null) {
      if (!i.hasNext()) {
        // no items, return empty string
        ret = "";
      } else {
        // has at least one item
        Object o = i.next();
        if (i.hasNext()) {
          // has more than one item, add them all to
          // the string separated by delimiter
          StringBuilder sb = new StringBuilder(256);
          if (o != null) {
            sb.append(o);
          }
          while (i.hasNext()) {
            if (delimiter != null) {
              sb.append(delimiter);
            }
            o = i.next();
            if (o != null) {
              sb.append(o);
            }
          }
          ret = sb.toString();
        } else {
          // only has one item, send that back as string
          if (o != null) {
            ret = o.toString();
          }
        }
      }
    }
    return ret;
  }

}
