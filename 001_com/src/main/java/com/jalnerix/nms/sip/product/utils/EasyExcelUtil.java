package com.jalnerix.nms.sip.product.utils;

import com.alibaba.excel.EasyExcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletResponse;

/**
 * Rate tables as workbooks: one sheet, a head row of column names, then one row per record.
 */
public class EasyExcelUtil {

    /**
     * Reads the first sheet; each row becomes a map from its head-row name to the cell text. Blank
     * cells are left out of the row.
     */
    public static List<Map<String, Object>> readExcel(File file) {
        DataListener<Map<Integer, String>> listener = new DataListener<>();
        // headRowNumber(0) hands the head row back as rows.get(0) instead of keeping it as the
        // head. The loop below reads the column names from it.
        EasyExcel.read(file, listener).headRowNumber(0).sheet().doRead();
        List<Map<Integer, String>> rows = listener.getRows();
        List<Map<String, Object>> result = new ArrayList<>();
        // Starts at 1 to skip the head row. A sheet with only a head row, or no rows at all, gives
        // an empty list.
        for (int i = 1; i < rows.size(); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (Map.Entry<Integer, String> cell : rows.get(i).entrySet()) {
                if (cell.getValue() != null) {
                    // When two columns share a head name, the later cell overwrites the earlier
                    // one.
                    row.put(rows.get(0).get(cell.getKey()), cell.getValue());
                }
            }
            result.add(row);
        }
        return result;
    }

    /**
     * Writes one sheet named sheetName: the head row holds heads, each record a row of its values
     * under fields. It goes to the response when one is given, else to the file fileName.
     */
    public static void writeExcel(HttpServletResponse response, String fileName, String sheetName, List<String> heads,
            List<String> fields, List<Map<String, Object>> data) {
        List<List<String>> head = new ArrayList<>();
        // EasyExcel takes each column head as a list of head rows, so one element gives a single
        // head row.
        heads.forEach(h -> head.add(Collections.singletonList(h)));
        List<List<Object>> rows = new ArrayList<>();
        for (Map<String, Object> record : data) {
            List<Object> row = new ArrayList<>();
            fields.forEach(f -> row.add(record.get(f)));
            rows.add(row);
        }
        // The stream is closed when writing ends, and that includes the response's stream.
        try (OutputStream out = response == null ? new FileOutputStream(fileName) : response.getOutputStream()) {
            EasyExcel.write(out).head(head).sheet(sheetName).doWrite(rows);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
