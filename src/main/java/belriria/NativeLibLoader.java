/*
 * Builds the directory from the working directory, the OS name and the architecture, and registers
 * it by reflectively extending a private static path array in ClassLoader. If the directory is
 * missing, the program prints an error and exits with status 1. An unrecognized OS or architecture
 * makes the helper methods throw a RuntimeException before the existence check.
 */
package belriria;

import java.io.File;
import java.lang.reflect.Field;

/*
 * Adds the native library directory for the current operating system and
 * architecture (lib/<os>/<arch>/ below the working directory) to the
 * library search paths of the class loader.
 */
public class NativeLibLoader {
    public static void detectLibraryPath() {
        String appPath = System.getProperty("user.dir");

        // Where to search for the native libraries
        String libPath = appPath + File.separator + "lib" + File.separator
                + getOSString() + File.separator + getArchString()
                + File.separator;

        if (new File(libPath).exists() == true) {
			// A reflection failure is only printed and startup continues, so native loading may
			// fail later.
			try {
				addDirToLibPaths(libPath);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			System.err.println("Error: Unexpected OS ("
					+ getOSString()
					+ ") and/or architecture ("
					+ getArchString() + ")");
			System.err.println("Modify the platform recognition code in NativeLibLoader.java and/or add the missing JOGL binaries to the lib folder to get past this point!");
			System.exit(1);
		}
	}

	/**
	 * Substrings of the lowercased os.name are tested in this order, e.g. "Mac OS X" contains
	 * "mac" and yields macos.
	 */
	private static String getOSString() {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("win") >= 0) {
			return "windows";
		} else if (os.indexOf("mac") >= 0) {
			return "macos";
		} else if (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0) {
			return "linux";
		} else {
			throw new RuntimeException(
					"Unexpected Operating System: "
							+ os
							+ ". You have to modify the platform recognition code "
							+ "in NativeLibLoader.java to get past this point!");
		}
	}

	/**
	 * Only exact, case-sensitive values match; each pair of aliases maps to one folder name.
	 */
	private static String getArchString() {
		String arch = System.getProperty("os.arch");
		if (arch.equals("x86") || arch.equals("i386")) {
			return "x86";
		} else if (arch.equals("amd64") || arch.equals("x86_64")) {
			return "amd64";
		} else {
			throw new RuntimeException(
					"Unexpected architecture: "
							+ arch
							+ ". You have to modify the platform recognition code "
							+ "in NativeLibLoader.java to get past this point!");
		}
	}
    private static void addDirToLibPaths(String dir) throws Exception {
        Field field = ClassLoader.class.getDeclaredField("usr_paths");
        // Needed because the field is private.
        field.setAccessible(true);
        String[] paths = (String[]) field.get(null);
        for (int i = 0; i < paths.length; i++) {
            if (dir.equals(paths[i])) {
                return;
            }
        }
        // Arrays cannot grow, so a copy one element longer replaces the old one, e.g. three
        // entries become four with dir at index 3.
        String[] tmp = new String[paths.length + 1];
        System.arraycopy(paths, 0, tmp, 0, paths.length);
        tmp[paths.length] = dir;
        field.set(null, tmp);
    }
}
