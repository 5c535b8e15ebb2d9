/*
 * Compares two directory trees by relative path and then by file content. compare lists each
 * tree's relative paths with listAllFiles, optionally narrowed by a wildcard pattern from
 * getFilter. It splits those paths by name with two listDiffName passes, then byte-compares the
 * common paths in listDiffContent, reporting progress to an optional observer. Each relative path
 * begins with the separator and is appended to its root's absolute path to rebuild a File.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class DirCompareUtil {

    /**
     * aSame/bSame and aDiff/bDiff are filled in the same order, so index i in a list and in its
     * partner refer to the same relative path under the two roots.
     */
    public static class DirDiffResult {
        public List<File> aOnly = new ArrayList<>();
        public List<File> bOnly = new ArrayList<>();
        public List<File> aSame = new ArrayList<>();
        public List<File> bSame = new ArrayList<>();
        public List<File> aDiff = new ArrayList<>();
        public List<File> bDiff = new ArrayList<>();
    }


    /**
     * Throws FileNotFoundException if either root is missing. A null observer turns progress off,
     * and a null or empty filter includes every entry. Progress goes 1, 2, 3, then climbs from 3
     * toward 100 per compared file, then ends at 100.
     */
    public static DirDiffResult compare(String dirA, String dirB, ProgressObserver observer, String filter) throws Exception {

        File fileA = new File(dirA);
        File fileB = new File(dirB);
        if (!fileA.exists()) {
            throw new FileNotFoundException(fileA.getAbsolutePath());
        }
        if (!fileB.exists()) {
            throw new FileNotFoundException(fileB.getAbsolutePath());
        }
        DirDiffResult result = new DirDiffResult();
        List<String> allA = new ArrayList<>();
        List<String> allB = new ArrayList<>();
        List<String> aOnly = new ArrayList<>();
        List<String> bOnly = new ArrayList<>();
        List<String> abSame = new ArrayList<>();
        List<String> abDiff = new ArrayList<>();
        updateProgress(observer, 1, "读取文件列表");
        Pattern pattern = getFilter(filter);
        listAllFiles(fileA, fileA.getAbsolutePath(), allA, pattern);
        listAllFiles(fileB, fileB.getAbsolutePath(), allB, pattern);
        updateProgress(observer, 2, "比较文件名称");
        listDiffName(allA, allB, aOnly, abSame);
        // Passing null for the common list keeps names found in both trees from being collected
        // twice.
        listDiffName(allB, allA, bOnly, null);
        updateProgress(observer, 3, "比较文件内容");
        listDiffContent(abSame, fileA.getAbsolutePath(), fileB.getAbsolutePath(), abDiff, observer);
        // What remains in abSame is common regular files with equal bytes; common directories were
        // already dropped inside listDiffContent.
        abSame.removeAll(abDiff);
        updateProgress(observer, 100, "比较文件完毕");
        //all files by fullpath
        aOnly.forEach(name -> result.aOnly.add(new File(fileA.getAbsoluteFile() + name)));
        bOnly.forEach(name -> result.bOnly.add(new File(fileB.getAbsoluteFile() + name)));
        abSame.forEach(name -> {
            result.aSame.add(new File(fileA.getAbsoluteFile() + name));
            result.bSame.add(new File(fileB.getAbsoluteFile() + name));
        });
        abDiff.forEach(name -> {
            result.aDiff.add(new File(fileA.getAbsoluteFile() + name));
            result.bDiff.add(new File(fileB.getAbsoluteFile() + name));
        });
        return result;
    }

    private static void updateProgress(ProgressObserver observer, int progress, String info) {
        if (observer != null) {
            observer.update(progress, info);
        }
    }

    /**
     * Puts each item of more that is absent from less into diff, and each one present into same
     * when same is non-null. contains scans less for each item, so cost grows with the product of
     * the sizes.
     */
    private static void listDiffName(List<String> more, List<String> less, List<String> diff, List<String> same) {
        for (String item : more) {
            if (less.contains(item)) {
                if (same != null) {
                    same.add(item);
                }
            } else {
                diff.add(item);
            }
        }
    }

    /**
     * A path that is a directory on either side is skipped and removed from all at the end, so a
     * path that is a directory in one tree and a file in the other lands in no result list. all is
     * changed in place.
     */
    private static void listDiffContent(List<String> all, String dirA, String dirB, List<String> diff, ProgressObserver observer) throws IOException {
        int total = all.size();
        int progress = 0;
        int passed = 3;   // ahead progress is the other jobs
        List<String> dirOnly = new ArrayList<>();
        for (String shortPath : all) {
            progress++;
            File fileA = new File(dirA + shortPath);
            File fileB = new File(dirB + shortPath);
            if (fileA.isDirectory() || fileB.isDirectory()) {
                dirOnly.add(shortPath);
                continue;
            }
            // Maps the entry index onto 3..100: for the 2nd of 4 entries, 2 * 97 / 4 = 48, plus 3
            // gives 51. The loop body only runs when all is non-empty, so total is never zero
            // here.
            updateProgress(observer, progress * (100 - passed) / total + passed, "比较文件: " + fileA.getName());
            if (!FileUtils.contentEquals(fileA, fileB)) {
                diff.add(shortPath);
            }
        }
        all.removeAll(dirOnly);
    }

    private static Pattern getFilter(String filter) {
        if (filter != null && !filter.equals("")) {
            // The whole filter is quoted first, so "." and other regex characters match themselves;
            // then "?" and "*" end the quote for "." and ".*?". For example, "a?.*" becomes
            // "\Qa\E.\Q.\E.*?\Q\E".
            String noDot = Pattern.quote(filter); //这一句一定要在第一行。是为了把整个过滤串按字面转义 然后再把 ? 替换为 . ，把 * 替换为 .*?
            String regex = noDot.replace("?", "\\E.\\Q").replace("*", "\\E.*?\\Q"); // 点符号则表示除\n以外所有字符
            System.out.println(regex);
            // The anchors make find() require the whole name to match, so "a.*" matches "a.xy" but
            // not "ba.xy".
            return Pattern.compile("^" + regex + "$");
        } else {
            return null;
        }
    }

    /**
     * Directories are recursed into even when their own name fails the filter, so matching files
     * inside non-matching folders are still listed. A null from listFiles counts as empty. With no
     * filter, the root itself adds the empty path.
     */
    private static void listAllFiles(File file, String parent, List<String> out, Pattern filter) {
        if (filter == null || filter.matcher(file.getName()).find()) {
            out.add(file.getAbsolutePath().substring(parent.length()));
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    listAllFiles(f, parent, out, filter);
                }
            }
        }
    }

    /**
     * Prints sample filter matches, returns early if "xy*d" matches "xyab.c", then compares two
     * fixed local directories and prints every result list.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(getFilter("a.*").matcher("a.xy").find());
        System.out.println(getFilter("a.*").matcher("ba.xy").find());
        System.out.println(getFilter("a?.*").matcher("a.xy").find());
        System.out.println(getFilter("a?.*").matcher("ab.xy").find());
        System.out.println(getFilter("*.?").matcher("a.xy").find());
        System.out.println(getFilter("*.?").matcher("a.b").find());
        if (getFilter("xy*d").matcher("xyab.c").find()) {
            return;
        }

        ProgressObserver progress = new ProgressObserver() {
            @Override
            public void update(int progress, String info) {
                System.out.println("progress " + progress + "% " + info);
            }
        };
        String dirA = "C:\\demo\\tmp\\xx";
        String dirB = "C:\\demo\\tmp\\xx1";
        DirDiffResult ret = compare(dirA, dirB, progress, null);
        for (File item : ret.aOnly) {
            System.out.println("aOnly:" + item.getAbsolutePath());
        }
        for (File item : ret.bOnly) {
            System.out.println("bOnly:" + item.getAbsolutePath());
        }
        for (File item : ret.aSame) {
            System.out.println("aSame:" + item.getAbsolutePath());
        }
        for (File item : ret.bSame) {
            System.out.println("bSame:" + item.getAbsolutePath());
        }
        for (File item : ret.aDiff) {
            System.out.println("aDiff:" + item.getAbsolutePath());
        }
        for (File item : ret.bDiff) {
            System.out.println("bDiff:" + item.getAbsolutePath());
        }
    }
}
