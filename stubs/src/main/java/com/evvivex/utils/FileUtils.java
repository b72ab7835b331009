// Stands in for the absent com.evvivex framework: writing text files and zipping/unzipping folders, over java.nio and java.util.zip.
package com.evvivex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /** Writes the lines as UTF-8, replacing the file, and makes the missing parent folders. */
    public static void writeFile(String path, List<String> lines) {
        writeFile(path, lines, false);
    }

    public static void writeFile(String path, List<String> lines, boolean append) {
        Path file = Paths.get(path).toAbsolutePath();
        OpenOption[] options = append
                ? new OpenOption[]{StandardOpenOption.CREATE, StandardOpenOption.APPEND}
                : new OpenOption[0];
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines, StandardCharsets.UTF_8, options);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Zips every file under srcDir whose name ends with one of the suffixes into targetZip, each
     * entry named by its path relative to srcDir. The archive itself is skipped, as callers may
     * place it inside srcDir. A missing srcDir gives an empty archive. Returns targetZip.
     */
    public static String zip(String srcDir, String targetZip, String[] suffixes) {
        Path src = Paths.get(srcDir).toAbsolutePath().normalize();
        Path target = Paths.get(targetZip).toAbsolutePath().normalize();
        try {
            Files.createDirectories(target.getParent());
            List<Path> files = List.of();
            if (Files.isDirectory(src)) {
                try (Stream<Path> walk = Files.walk(src)) {
                    files = walk.filter(f -> Files.isRegularFile(f) && !f.equals(target)
                            && Arrays.stream(suffixes).anyMatch(f.getFileName().toString()::endsWith))
                            .sorted().collect(Collectors.toList());
                }
            }
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(target))) {
                for (Path file : files) {
                    out.putNextEntry(new ZipEntry(src.relativize(file).toString().replace('\\', '/')));
                    Files.copy(file, out);
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return targetZip;
    }

    /**
     * Unpacks the archive into destDir, making folders as needed. Entry names without the UTF-8
     * flag are read as GBK, as the program's own unzip in ProductMaterialServiceImpl does; entries
     * that would land outside destDir are skipped.
     */
    public static void unzip(InputStream in, String destDir) throws IOException {
        Path dest = Paths.get(destDir).toAbsolutePath().normalize();
        try (ZipInputStream zip = new ZipInputStream(in, Charset.forName("GBK"))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                Path file = dest.resolve(entry.getName()).normalize();
                if (!file.startsWith(dest)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(file);
                } else {
                    Files.createDirectories(file.getParent());
                    Files.copy(zip, file, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
