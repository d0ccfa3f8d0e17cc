/*
 * Holds three answer sources as strings, and a helper that writes one into a folder under its
 * class name. Tests use these to give the checker a passing answer and, by editing the text, a
 * failing one.
 */
package gr.elvabex.dds.exercise;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A student's answers for student id 80134, written from the printed instructions.
 */
public final class Solutions {

    /** Exercise 7, task 1. */
    public static final String TEAPOT = String.join("\n",
        "public class Teapot {",
        "    public static String getFinch(String spinach, String button) {",
        "        if (button.indexOf(spinach) != -1) {",
        "            return button.substring(0, 4);",
        "        }",
        "        return String.valueOf(spinach.length());",
        "    }",
        "}");

    /** Exercise 7, task 2. */
    public static final String FOUNTAIN = String.join("\n",
        "import java.util.ArrayList;",
        "import java.util.LinkedList;",
        "public class Fountain {",
        "    public static ArrayList<Double> pepper(LinkedList<Double> c, boolean[] a, boolean[] b) {",
        "        ArrayList<Double> r = new ArrayList<>();",
        "        int i = 0;",
        "        for (Double d : c) {",
        "            if (a[i] && !b[i]) r.add(d);",
        "            i++;",
        "        }",
        "        return r;",
        "    }",
        "}");

    /** Exercise 8, task 1. */
    public static final String BUTTER = String.join("\n",
        "import java.io.*;",
        "import java.util.Random;",
        "public class Butter {",
        "    public static byte[] aLizard = {97, 98, 99, 100, 101, 102};",
        "    public static long mRabbit(String name) throws IOException {",
        "        byte[] data = new byte[2149];",
        "        long sum = 0;",
        "        Random r = new Random();",
        "        for (int i = 0; i < data.length; i++) {",
        "            data[i] = aLizard[r.nextInt(aLizard.length)];",
        "            if (i < 1210) sum += data[i];",
        "        }",
        "        try (FileOutputStream out = new FileOutputStream(name)) { out.write(data); }",
        "        return sum;",
        "    }",
        "    public static int[] mCastle(String name) throws IOException {",
        "        byte[] data;",
        "        try (FileInputStream in = new FileInputStream(name)) { data = in.readAllBytes(); }",
        "        int[] result = new int[aLizard.length + 1];",
        "        result[0] = data.length;",
        "        for (byte b : data)",
        "            for (int j = 0; j < aLizard.length; j++)",
        "                if (aLizard[j] == b) result[j + 1]++;",
        "        return result;",
        "    }",
        "}");

    private Solutions() {
    }

    /**
     * Writes the source as ClassName.java in the folder.
     */
    public static void write(Path folder, String source) throws IOException {
        // The (?s) flag lets .* cross line breaks, and the regex keeps only the word after "public
        // class"; TEAPOT gives Teapot and so the file Teapot.java.
        String name = source.replaceAll("(?s).*public class (\\w+).*", "$1");
        // Any existing file of that name is overwritten.
        Files.writeString(folder.resolve(name + ".java"), source);
    }
}
