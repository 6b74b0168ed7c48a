/*
 * seed writes, in a single synchronous commit, the route class names found on the class path
 * together with the version name and code that the package reports at that moment. routeClassNames
 * checks every class path root that holds the routes package, whether a directory or a jar. add
 * keeps only the direct .class children that begin with one of the three generated prefixes. The
 * set is a TreeSet, so the stored names are sorted and a class found in two roots is stored once.
 */
package com.dralerex.bodivis.android.module_main.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ARouter finds its generated route classes (com.alibaba.android.arouter.routes.ARouter$$Root$$x,
 * $$Providers$$x, $$Interceptors$$x) by scanning the APK's dex files, unless its SharedPreferences
 * "SP_AROUTER_CACHE" hold them for the package's current version. Robolectric has no dex files, so
 * this fills that cache from the class path before ARouter.init runs.
 */
final class ArouterRouteCache {
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";

    private ArouterRouteCache() {
    }

    static void seed(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences sp = context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
            // commit rather than apply: the values are written before seed returns, and so before
            // any init that runs after it.
            sp.edit()
                    .putStringSet("ROUTER_MAP", routeClassNames())
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            // A missing package, a bad URI or a jar read error stops the app's start, instead of
            // letting it carry on with an incomplete cache.
            throw new IllegalStateException(e);
        }
    }

    private static TreeSet<String> routeClassNames() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        // For example, com/alibaba/android/arouter/routes, the form that class loader resources
        // use.
        String dir = ROUTES_PACKAGE.replace('.', '/');
        // getResources returns every class path root that has this directory, so classes generated
        // into separate directories or jars are all found.
        Enumeration<URL> urls = ArouterRouteCache.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // list gives only the direct children; a null result, from a path that is not a
                // directory or cannot be read, is skipped.
                String[] files = new File(url.toURI()).list();
                if (files != null) for (String f : files) add(names, f);
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        // Keeps only entries exactly one level below the directory:
                        // com/alibaba/android/arouter/routes/ARouter$$Root$$app.class passes, but
                        // an entry with another slash after the directory does not.
                        if (n.startsWith(dir + "/") && n.indexOf('/', dir.length() + 1) < 0) {
                            add(names, n.substring(dir.length() + 1));
                        }
                    }
                }
            }
        }
        return names;
    }

    private static void add(TreeSet<String> names, String file) {
        if (!file.endsWith(".class")) return;
        // Removing .class turns ARouter$$Root$$app.class into ARouter$$Root$$app, which is stored
        // as com.alibaba.android.arouter.routes.ARouter$$Root$$app.
        String simple = file.substring(0, file.length() - ".class".length());
        if (simple.startsWith("ARouter$$Root$$") || simple.startsWith("ARouter$$Providers$$")
                || simple.startsWith("ARouter$$Interceptors$$")) {
            names.add(ROUTES_PACKAGE + "." + simple);
        }
    }
}
