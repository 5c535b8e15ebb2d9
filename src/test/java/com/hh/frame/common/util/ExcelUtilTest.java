/*
 * Exercises ExcelUtil round trips for every ExcelType, with each pass writing to its own temporary
 * file named after the type. The first test writes cells with a merged region, a comment, a column
 * width and a row height, then reads them back by 1-based sheet index. The second writes string
 * rows per named sheet and reads one sheet back by name. The third builds a workbook with POI
 * directly, holding booleans, formulas and a gapped row, then checks how read reports them and how
 * setValue fills a cell. The helpers cell and assertCell build and check cells whose start and end
 * row are the same.
 */
package com.hh.frame.common.util;

import com.hh.frame.common.util.ExcelUtil.CellPos;
import com.hh.frame.common.util.ExcelUtil.ExcelType;
import com.hh.frame.common.util.ExcelUtil.XlsCell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Start and end row are both row, so a region built here can span columns only; positions are
	 * 1-based, so col 1 with row 1 is A1.
	 */
	private static XlsCell cell(String value, String comment, int col, int endCol, int row) {
		XlsCell c = new XlsCell();
		c.setValue(value);
		c.setComment(comment);
		c.setPos(new CellPos(col, endCol, row, row));
		return c;
	}

	/**
	 * All four position fields are checked, so a cell read back with a different span fails even
	 * when its value matches.
	 */
	private static void assertCell(XlsCell c, String value, int col, int endCol, int row) {
		Assert.assertEquals(value, c.getValue());
		Assert.assertEquals(col, c.getPos().getColNum());
		Assert.assertEquals(endCol, c.getPos().getEndColNum());
		Assert.assertEquals(row, c.getPos().getRowNum());
		Assert.assertEquals(row, c.getPos().getEndRowNum());
	}

	@Test
	public void writeThenRead() throws Exception {
		for (ExcelType type : ExcelType.values()) {
			File f = tmp.newFile("cells." + type.name());
			LinkedHashMap<String, List<XlsCell>> cells = new LinkedHashMap<>();
			// A1:B1 merged (both cells carry the region), then a, b in row 2
			cells.put("S1", Arrays.asList(cell("title", "note", 1, 2, 1), cell("", null, 1, 2, 1), cell("a", null, 1, 1, 2),
					cell("b", null, 2, 2, 2)));
			// Column 1 is given width 20, and the test expects 20 * 256 at POI column index 0, so
			// the width is taken in characters and stored in POI's 1/256-character units.
			LinkedHashMap<Integer, Integer> widths = new LinkedHashMap<>(Collections.singletonMap(1, 20));
			// Row 2 is given height 2, and the test expects 400 at POI row index 1, so each unit
			// becomes 200 in POI's height units.
			LinkedHashMap<Integer, Integer> heights = new LinkedHashMap<>(Collections.singletonMap(2, 2));
			ExcelUtil.write(f, cells, widths, heights, type);

			List<XlsCell> read = ExcelUtil.read(f, 1);
			// the merged region is written once, in its top-left cell
			Assert.assertEquals(3, read.size());
			// The empty second cell that carries the same region is not read back, so a and b
			// follow at indexes 1 and 2.
			assertCell(read.get(0), "title", 1, 2, 1);
			Assert.assertEquals("note", read.get(0).getComment());
			assertCell(read.get(2), "b", 2, 2, 2);
			// The workbook has one sheet, so asking for sheet 2 returns null rather than an empty
			// list or an exception.
			Assert.assertNull(ExcelUtil.read(f, 2));

			try (Workbook book = ExcelUtil.stream2Book(new FileInputStream(f), type)) {
				Sheet sheet = book.getSheetAt(0);
				Assert.assertEquals(20 * 256, sheet.getColumnWidth(0));
				Assert.assertEquals(400, sheet.getRow(1).getHeight());
				// CellPos(1, 1, 2, 2) is A2 on sheet 1; only "a" becomes "z", and the neighbour B2
				// keeps "b".
				ExcelUtil.setValue(book, Collections.singletonMap(new CellPos(1, 1, 2, 2), "z"), 1);
				Assert.assertEquals("z", sheet.getRow(1).getCell(0).getStringCellValue());
				Assert.assertEquals("b", sheet.getRow(1).getCell(1).getStringCellValue());
			}
		}
	}

	@Test
	public void wrtieDataThenRead() throws Exception {
		for (ExcelType type : ExcelType.values()) {
			File f = tmp.newFile("data." + type.name());
			LinkedHashMap<String, List<List<String>>> data = new LinkedHashMap<>();
			data.put("first", Arrays.asList(Arrays.asList("1", "x")));
			data.put("second", Arrays.asList(Arrays.asList("id", "name"), Arrays.asList("2", "y")));
			// Each map key becomes a sheet name and each inner list a row, in list order.
			ExcelUtil.wrtieData(f, data, type);
			// Sheet "second" has 2 rows of 2 cells, read row by row, so index 2 is A2 ("2") and
			// index 3 is B2 ("y").
			List<XlsCell> read = ExcelUtil.read(new FileInputStream(f), "second", type);
			Assert.assertEquals(4, read.size());
			assertCell(read.get(2), "2", 1, 1, 2);
			assertCell(read.get(3), "y", 2, 2, 2);
		}
	}

	@Test
	public void readBooleansFormulasAndSetValueAfterGaps() throws Exception {
		for (ExcelType type : ExcelType.values()) {
			File f = tmp.newFile("kinds." + type.name());
			// The sheet is built with POI directly so that it can hold booleans and formulas.
			try (Workbook book = type == ExcelType.xls ? new HSSFWorkbook() : new XSSFWorkbook();
					OutputStream out = new FileOutputStream(f)) {
				Sheet sheet = book.createSheet("S");
				Row first = sheet.createRow(0);
				first.createCell(0).setCellValue(true);
				first.createCell(1).setCellFormula("1>2");
				first.createCell(2).setCellFormula("1/0");
				// row 2 and cells A3 to D3 are missing
				sheet.createRow(2).createCell(4).setCellValue("old");
				// Each formula's computed result is stored before the workbook is written.
				book.getCreationHelper().createFormulaEvaluator().evaluateAll();
				book.write(out);
			}
			List<XlsCell> read = ExcelUtil.read(f, 1);
			// A boolean cell reads as "TRUE", the cached result of 1>2 reads as "FALSE", and the
			// 1/0 error reads as an empty string.
			Assert.assertEquals("TRUE", read.get(0).getValue());
			Assert.assertEquals("FALSE", read.get(1).getValue());
			Assert.assertEquals("", read.get(2).getValue());
			// Index 7 counts 3 cells from row 1, none from the absent row 2, then A3 to E3 with
			// blanks filling the gap, so E3 lands at index 7.
			assertCell(read.get(7), "old", 5, 5, 3);

			try (Workbook book = ExcelUtil.stream2Book(new FileInputStream(f), type)) {
				// setValue must reach E3 even though the cells before it in that row were never
				// created.
				ExcelUtil.setValue(book, Collections.singletonMap(new CellPos(5, 5, 3, 3), "new"), 1);
				Assert.assertEquals("new", book.getSheetAt(0).getRow(2).getCell(4).getStringCellValue());
			}
		}
	}

	@Test(expected = Exception.class)
	public void otherFileNameThrows() throws Exception {
		// toType picks the type from the file name, and a .csv name is expected to throw.
		ExcelUtil.toType("data.csv");
	}
}
