/*
 * Renders Velocity templates against a map of variables and produces either a String or a UTF-8
 * file. The template comes from a file read as UTF-8, from a resource loaded by ClassLoadUtil for
 * a class, or from a string. Each rendering path ends in Velocity.evaluate with a context built by
 * map2Context. getVarNames separately scans template text for ${...} references.
 */
package com.hh.frame.common.util;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.VelocityEngine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class TemplateUtil {

  /**
   * Built and initialised once, when the class loads.
   */
  private static VelocityEngine ve=null;
  static{
    ve = new VelocityEngine();
    ve.init();
  }
  
  /**
   * VelocityMap转String
   * 
   * @param varMap
   * @param vmFile
   * @return
   * @throws IOException
   */
  public static String varMap2Str(Map<String, Object> varMap, File vmFile) throws IOException {
    String s = FileUtils.readFileToString(vmFile, "UTF-8");
    return strVm2str(varMap, s);
  }

  /**
   * VelocityMap转String
   * 
   * @param varMap
   * @param vmName
   * @param clazz
   * @return
   * @throws IOException
   */
  public static String varMap2Str(Map<String, Object> varMap, Class<?> clazz, String vmName) throws IOException {
    String vm = ClassLoadUtil.loadTextRes(clazz, vmName);
    return strVm2str(varMap, vm);
  }

  /**
   * VelocityMap转File
   * 
   * @param varMap
   * @param vmFile
   * @param file
   * @throws IOException
   */
  public static void varMap2File(Map<String, Object> varMap, File vmFile, File file) throws IOException {
    String vm = FileUtils.readFileToString(vmFile, "UTF-8");
    varMap2File(varMap, vm, file);
  }

  /**
   * VelocityMap转File
   * 
   * @param varMap
   * @param vm
   * @param file
   * @throws IOException
   */
  public static void varMap2File(Map<String, Object> varMap, String vm, File file) throws IOException {
    Writer w = null;
    try {
      // FileOutputStream overwrites any existing file, and the rendered text is encoded as UTF-8.
      w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
      Velocity.evaluate(map2Context(varMap), w, "", vm);
    } catch (Exception e) {
      throw e;
    } finally {
      // Closing the buffered writer flushes it; without this, rendered text could stay in the
      // buffer and the file be left short.
      IOUtils.closeQuietly(w);
    }
  }

  /**
   * velocity字符串转换字符串
   * 
   * @param map
   * @param vmTxt
   * @return
   * @throws IOException 
   */
  public static String strVm2str(Map<String, Object> map, String vmTxt) throws IOException {
    StringWriter w = new StringWriter();
    // The empty string is the log tag Velocity attaches to messages about this evaluation.
    Velocity.evaluate(map2Context(map), w, "", vmTxt);
    return w.toString();
  }

  
  /**
   * 获取vm用到的属性
   * @param vmTxt
   * @return
   * @throws IOException
   */
  public static List<String> getVarNames(String vmTxt) throws IOException {
    List<String> proNames = new ArrayList<String>();
    // Splitting keeps empty tokens, so element 0 is the text before the first "${" and each later
    // element starts with a name. For "a ${x} b ${y.z} ${x}" the pieces are "a ", "x} b ", "y.z} "
    // and "x}", and the result is [x, y.z].
    String[] flagstrs = StringUtils.splitByWholeSeparatorPreserveAllTokens(vmTxt, "${");
    if (flagstrs.length >= 2) {
      for (int i = 1; i < flagstrs.length; i++) {
        String fstr = flagstrs[i];
        // Requires a "}" after at least one character, so "${}" and an unclosed "${" are skipped.
        if (fstr.indexOf("}") > 0) {
          String proname = fstr.substring(0, fstr.indexOf("}"));
          // Duplicates are dropped while first-seen order is kept.
          if (!proNames.contains(proname)) {
            proNames.add(proname);
          }
        }
      }
    }
    return proNames;
  }

  private static VelocityContext map2Context(Map<String, Object> map) {
    VelocityContext context = new VelocityContext();

    // A null map gives an empty context, so the template still renders with no variables set.
    if (map == null) {
      return context;
    }

    Iterator<String> keys = map.keySet().iterator();

    while (keys.hasNext()) {
      String key = keys.next();
      Object keyvalue = map.get(key);
      context.put(key, keyvalue);
    }

    return context;
  }
}
