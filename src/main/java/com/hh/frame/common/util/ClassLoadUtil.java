/*
 * Adds jars to the running program, creates an instance of a class from a jar, and finds classpath
 * resources and directories. loadJar extends the thread context class loader, while loadJar2Object
 * builds a separate loader on each call; both synchronize on the class. The resource helpers
 * resolve names through a given class or its loader.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;

public class ClassLoadUtil {

    //把jar加入classpath
    public static synchronized void loadJar(File jarFile) throws Exception {
        // On a URLClassLoader the jar is appended in place; otherwise the jar is visible only to
        // code that resolves through this thread's context loader, and each further call wraps one
        // more loader around it.
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        //java9起应用类加载器不是URLClassLoader,这时改用一个包含该jar的URLClassLoader作为线程上下文类加载器
        if (!(contextLoader instanceof URLClassLoader)) {
            Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{jarFile.toURI().toURL()}, contextLoader));
            return;
        }
        Method method = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
        URLClassLoader classLoader = null;
        boolean accessible = method.isAccessible();
        try {
            // addURL is protected, so reflection opens it for this call, and the finally block
            // restores the old flag even if invoke throws.
            method.setAccessible(true);
            classLoader = (URLClassLoader) Thread.currentThread().getContextClassLoader();
            method.invoke(classLoader, jarFile.toURI().toURL());
        } finally {
            method.setAccessible(accessible);
        }
    }

    /**
     * Returns a new instance made with the no-arg constructor; className must be dotted, e.g.
     * "a.b.C".
     */
    public static synchronized Object loadJar2Object(File jarFile, String className) throws Exception {
        URLClassLoader classLoader = null;
        JarFile jf = null;
        try {
            URL[] jarUrls = new URL[]{new URL("file:" + jarFile.getAbsolutePath())};
            classLoader = new URLClassLoader(jarUrls, Thread.currentThread().getContextClassLoader());
            jf = new JarFile(jarFile);
            Enumeration<JarEntry> e = jf.entries();
            while (e.hasMoreElements()) {
                JarEntry je = e.nextElement();
                String name = je.getName();
                // Every other class in the jar is loaded eagerly, because the loader is closed in
                // the finally block and a closed URLClassLoader can no longer load new classes
                // from the jar.
                if (name.endsWith(".class")) {
                    name = name.substring(0, name.lastIndexOf(".class"));
                    name = name.replaceAll("/", ".");
                    if (!name.equals(className)) {
                        classLoader.loadClass(name);
                    }
                }
            }

            return classLoader.loadClass(className).newInstance();
        } finally {
            if (classLoader != null) {
                classLoader.close();
            }
            if (jf != null) {
                jf.close();
            }

        }

    }

    public static String loadTextRes(Class<?> clazz, String resName) throws IOException {
        InputStreamReader isReader = null;
        String s = null;
        try {
            // The name resolves relative to clazz's package unless it starts with "/"; a missing
            // resource gives a null stream, and the reader constructor then throws
            // NullPointerException.
            isReader = new InputStreamReader(clazz.getResourceAsStream(resName), "UTF-8");
            s = IOUtils.toString(isReader);
        } finally {
            IOUtils.closeQuietly(isReader);
        }
        return s;
    }

    public static byte[] load2Bytes(Class<?> clazz, String resName) throws IOException {
        InputStream is = null;
        try {
            is = clazz.getResourceAsStream(resName);
            return IOUtils.toByteArray(is);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Goes two levels above the classpath root, e.g. from WEB-INF/classes up to the web
     * application root.
     */
    public static File getWebAppDir(Class<?> c) throws URISyntaxException {
        File classOrLibDir = getPkgBaseDir(c);
        File webInfoFile = classOrLibDir.getParentFile();
        return webInfoFile.getParentFile();
    }

    public static File getPkgBaseDir(Class<?> c) throws URISyntaxException {
        // Resource "" maps to a classpath root of the loader; this works only when that root is a
        // directory, since a File needs a file URI.
        File file = new File(c.getClassLoader().getResource("").toURI());
        return file;
    }

    public static String getClassDir(Class<?> c) throws URISyntaxException {
        File file = new File(c.getResource("").toURI());
        return file.getAbsolutePath();
    }

    public static int countResInPkg(String pkgPath, String resName) throws Exception {
        int count = 0;
        ClassLoader classLoader = ClassLoadUtil.class.getClassLoader();
        // pkgPath uses slashes, e.g. "com/hh", and the same resource found in several jars or
        // directories counts once for each.
        Enumeration<URL> resources = classLoader.getResources(pkgPath + "/" + resName);
        while (resources.hasMoreElements()) {
            resources.nextElement();
            count++;
        }
        return count;
    }

}
