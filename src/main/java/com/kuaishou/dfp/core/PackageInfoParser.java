/*
 * Builds a PackageInfo, with signatures and activities, for an APK file on disk by driving the
 * platform's PackageParser through reflection. parsePackageInfo runs three stages in order. It
 * obtains a parser instance, then obtains a PackageParser.Package by trying several parsePackage
 * signatures, then collects certificates and converts the package with the first
 * generatePackageInfo signature that exists and succeeds. Most failed attempts are logged or
 * ignored so the next variant can run; a RuntimeException is thrown only when a stage has no
 * variant left or an early parse error is reported. findMethod and findMethodInHierarchy do the
 * lookups and return methods made accessible.
 */
package com.kuaishou.dfp.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.kuaishou.dfp.base.util.DfpLogger;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Parser for Android package files
 */
public class PackageInfoParser {

    /**
     * Parses an APK file and extracts its PackageInfo using reflection-based approach.
     * This method tries multiple strategies to parse the package for maximum compatibility.
     *
     * @param apkPath The path to the APK file
     * @return PackageInfo object containing package details
     * @throws Exception if parsing fails
     */
    public static PackageInfo parsePackageInfo(String apkPath) throws Exception {
        PackageParser parser = null;
        Class<?> packageParserClass = null;

        try {
            // First tries the constructor that takes the archive path; any failure is ignored and
            // leaves parser null for the fallback below.
            parser = PackageParser.class.getConstructor(String.class).newInstance(apkPath);
            packageParserClass = parser.getClass();
        } catch (Throwable e) {
            // PackageParser constructor may not exist on some devices
        }

        // Falls back to the no-argument constructor; a missing class or constructor propagates to
        // the caller, while a failing newInstance leaves parser null.
        if (parser == null) {
            try {
                packageParserClass = Class.forName("android.content.pm.PackageParser");
            } catch (ClassNotFoundException e) {
                throw e;
            }

            Constructor<?> constructor;
            try {
                constructor = packageParserClass.getConstructor();
            } catch (NoSuchMethodException e) {
                throw e;
            }

            if (constructor != null) {
                try {
                    parser = (PackageParser) constructor.newInstance();
                } catch (Throwable e) {
                    // ignore
                }
            } else {
                throw new RuntimeException("Faild! pkgParserCt50 is null");
            }
        }

        // Default display metrics are all that the four-argument parsePackage variants need, here
        // and in the scan below.
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();

        File sourceFile = new File(apkPath);
        PackageParser.Package pkg = null;

        try {
            // Attempt one calls parsePackage(File, String, DisplayMetrics, int) with flags 0. If
            // findMethod returns null, the resulting exception is swallowed here and pkg stays
            // null.
            pkg = (PackageParser.Package) findMethod(PackageParser.class, "parsePackage", File.class, String.class, DisplayMetrics.class, int.class).invoke(parser, sourceFile, apkPath, metrics, 0);
        } catch (Throwable e) {
            // ignore
        }

        String parseError = null;
        // Attempt two uses a parsePackage(File, int) declared on the parser's runtime class and
        // asks for signatures.
        if (pkg == null && packageParserClass != null) {
            Method method = null;
            try {
                method = packageParserClass.getDeclaredMethod("parsePackage", File.class, int.class);
            } catch (NoSuchMethodException nf) {
                DfpLogger.logThrowable(nf);
            }

            // GET_SIGNATURES is passed as the int flags argument; if the lookup failed, method is
            // null and the invoke failure is caught and logged below.
            Object[] paramaters = new Object[]{new File(apkPath), PackageManager.GET_SIGNATURES};
            try {
                pkg = (PackageParser.Package) method.invoke(parser, paramaters);
            } catch (InvocationTargetException e) {
                // Keeps the parser's own failure message, which decides below whether to stop
                // before the broad scan.
                parseError = e.getTargetException().getMessage();
            } catch (Throwable e) {
                DfpLogger.logThrowable(e);
            }

        }

        String allMethodDesc = "";
        // Fails fast when the parser has already reported an error. On API 21 and later, a message
        // captured in attempt two aborts; on earlier levels, getParseError is asked instead.
        if (pkg == null) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (!TextUtils.isEmpty(parseError)) {
                    String errorParse = "parseError_5 = " + parseError;
                    throw new RuntimeException("cannot obtain PackageParser.Package " + errorParse);
                }
            } else {
                // Starts at 1, the value treated as no error, so a missing or failing
                // getParseError lets parsing continue to the scan.
                int errorCode = 1;
                try {
                    errorCode = (Integer) findMethod(PackageParser.class, "getParseError").invoke(parser);
                } catch (Throwable e) {
                    DfpLogger.logThrowable(e);
                }
                if (errorCode != 1) {
                    String errorParse = "parseError = " + Integer.toString(errorCode);
                    throw new RuntimeException("cannot obtain PackageParser.Package " + errorParse);
                }
            }
        }

        // Attempt three scans every public parsePackage overload, inherited ones included, and
        // accepts two shapes. Any parameter it cannot supply gets 0, false or null according to
        // its type.
        if (pkg == null && packageParserClass != null) {
            Method[] allMethods = packageParserClass.getMethods();
            if (allMethods != null && allMethods.length > 0) {
                for (Method tmpmethod : allMethods) {
                    if (tmpmethod.getName().equals("parsePackage")) {
                        Class<?>[] paramTypes = tmpmethod.getParameterTypes();

                        // Shape one is (File, int, X); for example, parsePackage(File, int,
                        // boolean) is called with the file, GET_SIGNATURES and false.
                        if (paramTypes != null && paramTypes.length == 3) {
                            if (paramTypes[0].getName().equals(File.class.getName())
                                    && paramTypes[1] == int.class) {

                                Object[] objArr = new Object[3];
                                objArr[0] = new File(apkPath);
                                objArr[1] = PackageManager.GET_SIGNATURES;

                                if (paramTypes[2] == int.class || paramTypes[2] == double.class
                                        || paramTypes[2] == float.class || paramTypes[2] == byte.class
                                        || paramTypes[2] == long.class || paramTypes[2] == short.class
                                        || paramTypes[2] == char.class) {
                                    objArr[2] = 0;
                                } else if (paramTypes[2] == boolean.class) {
                                    objArr[2] = false;
                                } else {
                                    objArr[2] = null;
                                }
                                try {
                                    pkg = (PackageParser.Package) tmpmethod.invoke(parser, objArr);
                                } catch (Throwable e) {
                                    // ignore
                                }
                            }
                        }

                        // Stops the scan as soon as any overload has produced a package.
                        if (pkg != null) {
                            break;
                        }

                        // Shape two is (File, String, DisplayMetrics, int) plus at least one more
                        // parameter; the extras get the same type-based defaults, and the flags
                        // are 0.
                        if (paramTypes.length > 4
                                && paramTypes[0].getName().equals(File.class.getName())
                                && paramTypes[1].getName().equals(String.class.getName())
                                && paramTypes[2].getName().equals(DisplayMetrics.class.getName())
                                && paramTypes[3] == int.class) {

                            Object[] newParamaters = new Object[paramTypes.length];
                            newParamaters[0] = sourceFile;
                            newParamaters[1] = apkPath;
                            newParamaters[2] = metrics;
                            newParamaters[3] = 0;

                            for (int idx = 4; idx < paramTypes.length; idx++) {
                                if (paramTypes[idx] == int.class || paramTypes[idx] == double.class
                                        || paramTypes[idx] == float.class || paramTypes[idx] == byte.class
                                        || paramTypes[idx] == long.class || paramTypes[idx] == short.class
                                        || paramTypes[idx] == char.class) {
                                    newParamaters[idx] = 0;
                                } else if (paramTypes[idx] == boolean.class) {
                                    newParamaters[idx] = false;
                                } else {
                                    newParamaters[idx] = null;
                                }
                            }
                            try {
                                pkg = (PackageParser.Package) tmpmethod.invoke(parser, newParamaters);
                            } catch (Throwable e) {
                                DfpLogger.logThrowable(e);
                            }
                        }

                        if (pkg != null) {
                            break;
                        }

                        // An overload that still left pkg null adds its parameter types to the
                        // error text, each followed by - and the overload closed by &&; for
                        // example, (File, int) yields class java.io.File-int-&&.
                        int paramsLen = paramTypes.length;
                        for (int idx = 0; idx < paramsLen; idx++) {
                            allMethodDesc = allMethodDesc + paramTypes[idx].toString() + "-";
                        }

                        allMethodDesc = allMethodDesc + "&&";
                    }
                }
            }
        }

        // Reached with pkg null only when no attempt produced a package; the message lists the
        // overloads seen in the scan, or is empty when none was scanned.
        if (pkg == null) {
            throw new RuntimeException("cannot obtain PackageParser.Package " + allMethodDesc);
        }

        // dpflag stays true unless collectCertificates(Package, int) with flags 0, looked up on
        // PackageParser.class, returns normally.
        boolean dpflag = true;
        try {
            findMethod(PackageParser.class, "collectCertificates", PackageParser.Package.class, int.class).invoke(parser, pkg, 0);
            dpflag = false;
        } catch (Throwable e) {
            // ignore
        }

        // The fallback looks up collectCertificates on the runtime parser class, using the package
        // object's runtime class, and passes GET_SIGNATURES. Failures here are only logged, so
        // conversion still proceeds even if no certificates were collected.
        if (dpflag) {
            Method methodCol = null;
            Class<?>[] colCls = new Class<?>[2];
            colCls[0] = pkg.getClass();
            colCls[1] = Integer.TYPE;
            try {
                methodCol = packageParserClass.getDeclaredMethod("collectCertificates", colCls);
            } catch (NoSuchMethodException local) {
                DfpLogger.logThrowable(local);
            }

            Object[] parameter = new Object[]{pkg, PackageManager.GET_SIGNATURES};
            if (methodCol != null) {
                try {
                    methodCol.invoke(parser, parameter);
                } catch (Throwable ex) {
                    DfpLogger.logThrowable(ex);
                }
            }
        }

        // generatePackageInfo is invoked with a null receiver, as a static method, and with null
        // gids. Six signatures are tried in order and the first to return wins; each asks for
        // signatures and activities, with 0 for any time arguments.
        Method methodGPI = findMethod(PackageParser.class, "generatePackageInfo",
                PackageParser.Package.class, int[].class, int.class);
        if (methodGPI != null) {
            try {
                // A null result is returned as it is rather than moving on to the next variant.
                return (PackageInfo) methodGPI.invoke(null, pkg, null, PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES);
            } catch (Throwable e) {
                DfpLogger.logThrowable(e);
            }
        }

        methodGPI = findMethod(PackageParser.class, "generatePackageInfo",
                PackageParser.Package.class, int[].class, int.class, long.class, long.class);
        if (methodGPI != null) {
            try {
                return (PackageInfo) methodGPI.invoke(null, pkg, null,
                        PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES, 0, 0);
            } catch (Throwable e) {
                DfpLogger.logThrowable(e);
            }
        }

        // This variant also takes a set, a boolean and an int, passed as null, false and 0.
        methodGPI = findMethod(PackageParser.class, "generatePackageInfo",
                PackageParser.Package.class, int[].class, int.class, long.class, long.class, HashSet.class, boolean.class, int.class);
        if (methodGPI != null) {
            try {
                return (PackageInfo) methodGPI.invoke(null, pkg, null,
                        PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES, 0, 0, null, false, 0);
            } catch (Throwable e) {
                DfpLogger.logThrowable(e);
            }
        }

        // The last three variants take a default-constructed PackageUserState and differ only in
        // the declared type of the set parameter: HashSet, then android.util.ArraySet, then Set. A
        // missing class is logged, while a missing method falls through silently.
        try {
            Class userStateClass = PackageInfoParser.class.getClassLoader().loadClass("android.content.pm.PackageUserState");
            Method generateMethod = findMethod(PackageParser.class, "generatePackageInfo",
                    PackageParser.Package.class, int[].class, int.class, long.class, long.class, HashSet.class, userStateClass);
            if (generateMethod != null) {
                // newInstance needs an accessible no-argument constructor on PackageUserState; if
                // it fails, the error is logged and the next variant is tried.
                Object defObj = userStateClass.newInstance();
                return (PackageInfo) generateMethod.invoke(null, pkg, null,
                        PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES, 0, 0, null, defObj);
            }
        } catch (Throwable ex) {
            DfpLogger.logThrowable(ex);
        }

        try {
            Class userStateClass = PackageInfoParser.class.getClassLoader().loadClass("android.content.pm.PackageUserState");
            Class setCls = PackageInfoParser.class.getClassLoader().loadClass("android.util.ArraySet");
            Method generateMethod = findMethod(PackageParser.class, "generatePackageInfo",
                    PackageParser.Package.class, int[].class, int.class, long.class, long.class, setCls, userStateClass);
            if (generateMethod != null) {
                Object defObj = userStateClass.newInstance();
                return (PackageInfo) generateMethod.invoke(null, pkg, null,
                        PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES, 0, 0, null, defObj);
            }
        } catch (Throwable ex) {
            DfpLogger.logThrowable(ex);
        }

        try {
            Class userStateClass = PackageInfoParser.class.getClassLoader().loadClass("android.content.pm.PackageUserState");
            Method generateMethod = findMethod(PackageParser.class, "generatePackageInfo",
                    PackageParser.Package.class, int[].class, int.class, long.class, long.class, Set.class, userStateClass);
            if (generateMethod != null) {
                Object defObj = userStateClass.newInstance();
                return (PackageInfo) generateMethod.invoke(null, pkg, null,
                        PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES, 0, 0, null, defObj);
            }
        } catch (Throwable ex) {
            DfpLogger.logThrowable(ex);
        }

        // Reached only when none of the six generatePackageInfo variants returned.
        throw new RuntimeException("methodGeneratePackageInfo not exist");
    }

    /**
     * Finds a method by name and parameter types in a class.
     *
     * @param clazz          The class to search
     * @param name           The method name
     * @param parameterTypes The parameter types
     * @return The found method, or null if not found
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        // Wraps findMethodInHierarchy so callers get null instead of an exception when nothing
        // matches; a found method is made accessible.
        Method method = null;

        try {
            method = findMethodInHierarchy(clazz, name, parameterTypes);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            // ignore
        }

        return method;
    }

    /**
     * Finds a method in the class hierarchy.
     *
     * @param clazz          The class to search
     * @param methodName     The method name
     * @param parameterTypes The parameter types
     * @return The found method
     * @throws NoSuchMethodException if method is not found
     */
    public static Method findMethodInHierarchy(Class<?> clazz, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        // The public lookup covers public methods of the class and its ancestors but not
        // non-public ones, which the declared-method walk below handles.
        try {
            Method method = clazz.getMethod(methodName, parameterTypes);

            if (method != null) {
                return method;
            }
        } catch (Throwable e) {
            // ignore
        }

        Method localMethod;

        // Walks from the class up through each superclass and returns the first declared method,
        // of any visibility, with exactly these parameter types.
        for (; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                localMethod = clazz.getDeclaredMethod(methodName, parameterTypes);
                localMethod.setAccessible(true);
                return localMethod;
            } catch (NoSuchMethodException e) {
                // ignore
            }
        }

        // Thrown with no message, so callers see only the exception type.
        throw new NoSuchMethodException();
    }
}
