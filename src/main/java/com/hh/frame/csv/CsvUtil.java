/*
 * Reads a whole UTF-8 CSV file in the default format into a list of rows, each a list of cell
 * strings, in file order.
 */
package com.hh.frame.csv;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

/**
 * csv 读取工具
 */
public class CsvUtil {

	/**
	 * 读取UTF-8的csv文件,内容等于nullStr的单元格读为null
	 */
	public static List<List<String>> csv2Data(File csv, String nullStr) throws IOException {
		List<List<String>> data = new ArrayList<>();
		try (Reader reader = Files.newBufferedReader(csv.toPath(), StandardCharsets.UTF_8)) {
			// Cells equal to nullStr become null, and each record is copied as is, so rows may
			// differ in length.
			for (CSVRecord record : CSVFormat.DEFAULT.builder().setNullString(nullStr).get().parse(reader)) {
				data.add(record.toList());
			}
		}
		return data;
	}
}
