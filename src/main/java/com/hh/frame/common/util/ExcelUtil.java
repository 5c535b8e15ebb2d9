/*
 * Reads Excel workbooks (xls through HSSF, xlsx through XSSF) into a flat list of XlsCell per
 * sheet, and writes such lists, or plain rows of strings, back out. Reading runs from a stream
 * through stream2Book into readFromBook. That method turns each cell into text via getCellValue
 * and gives it a 1-based CellPos from getMergedRegion, so every cell of a merged area carries the
 * whole area's bounds. Writing runs the other way: write merges areas and places values from those
 * positions, and wrtieData first converts string rows into single-cell XlsCells. The stream
 * methods close the streams they receive, and the File overloads open those streams for them.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtil {

    //excel文件类型的枚举
    public enum ExcelType {
        /**
         * The constant names double as the file suffixes that toType matches, so renaming them
         * changes which file names are accepted.
         */
        xls, xlsx
    }

    /**
     * 从excel中读取第几个sheet
     * @param excelFile excel文件
     * @param sheetNum 第几个sheet
     * @return
     * @throws Exception
     */
    public static List<XlsCell> read(File excelFile, int sheetNum) throws Exception {
        // The type is checked before the stream is opened; the stream is closed by the stream-based
        // read in its finally block, so the caller has nothing to release.
        ExcelType excelType = toType(excelFile.getName());
        return read(new FileInputStream(excelFile), excelType, sheetNum);
    }

    /**
     * 根据文件名获取文件类型
     * @param fileName 文件名称
     * @return
     * @throws Exception
     */
    public static ExcelType toType(String fileName) throws Exception {
        // The test is a case-sensitive suffix match on the enum name without the dot, so "a.xlsx"
        // maps to xlsx while "a.XLSX" or "a.csv" ends in the exception below.
        if (fileName.endsWith(ExcelType.xlsx.name())) {
            return ExcelType.xlsx;
        } else if (fileName.endsWith(ExcelType.xls.name())) {
            return ExcelType.xls;
        } else {
            throw new Exception(fileName + "不是合法的excel文件");
        }
    }

    /**
     * 读取Excel所有的sheet
     * @param excelStream excel文件的输入流
     * @param excelType excel文件类型
     * @return key:sheet的名称 value:对应sheet中的内容
     * @throws Exception
     */
    public static LinkedHashMap<String, List<XlsCell>> read(InputStream excelStream, ExcelType excelType)
            throws Exception {
        // A null stream is reported as a checked exception before any workbook is built.
        if (null == excelStream) {
            throw new Exception("文件不存在");
        }
        Workbook workbook = null;
        try {
            workbook = stream2Book(excelStream, excelType);
            return readFromBook(workbook);
        } finally {
            // Both the workbook and the caller's stream are closed on success and on failure, so
            // the stream cannot be read again afterwards.
            if (null != workbook) {
                workbook.close();
            }
            if (null != excelStream) {
                excelStream.close();
            }
        }
    }

    /**
     * 读取excel中的第几个sheet
     * @param excelStream excel文件的输入流
     * @param excelType excel文件类型
     * @param sheetNum 第几个sheet
     * @return
     * @throws Exception
     */
    public static List<XlsCell> read(InputStream excelStream, ExcelType excelType, int sheetNum) throws Exception {
        // 获取excel所有的sheet
        LinkedHashMap<String,List<XlsCell>> map = read(excelStream,excelType);
        // sheetNum is 1-based and follows workbook order, which the LinkedHashMap keeps. With
        // sheets A, B and C, sheetNum 2 returns B's cells; 0, a negative number or a number above
        // the sheet count falls through to null.
        int count = 0;
        for(Map.Entry<String,List<XlsCell>> entry:map.entrySet()){
            count++;
            if(count == sheetNum){
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 读取excel中的特定sheet
     * @param excelStream excel文件的输入流
     * @param sheetName sheet的名称
     * @param excelType excel文件类型
     * @return
     * @throws Exception
     */
    public static List<XlsCell> read(InputStream excelStream, String sheetName, ExcelType excelType) throws Exception {
        // 获取excel所有的sheet
        return read(excelStream,excelType).get(sheetName);
    }

    /**
     * 将POI的Workbook读取
     * @param workbook POI的WorkBook
     * @return key:sheet的名称 value:对应sheet中的内容
     */
    public static LinkedHashMap<String, List<XlsCell>> readFromBook(Workbook workbook) {
        // Entries go into the map in workbook order, which the positional read relies on when it
        // counts sheets.
        LinkedHashMap<String, List<XlsCell>> sheets = new LinkedHashMap<>();
        int numberOfSheets = workbook.getNumberOfSheets();
        for (int i = 0; i < numberOfSheets; i++) {
            Sheet sheet = workbook.getSheetAt(i);
            // 获取最大行 有几行取几行
            int rowNum = sheet.getLastRowNum() + 1;
            // Cells are appended row by row and left to right, so the list is row-major. A row
            // absent from the sheet adds nothing, while a gap inside a row adds a blank entry.
            List<XlsCell> lc = new ArrayList<XlsCell>();
            if (sheet != null) {
                // 遍历每一行
                for (int j = 0; j < rowNum; j++) {
                    Row row = sheet.getRow(j);
                    // 如果当前行不为空
                    if (row != null) {
                        // 获取当前行的最后单元格列号
                        int colNum = row.getLastCellNum();

                        // getLastCellNum is one past the last used column index, so k covers
                        // column 0 through the last used cell; for a row with no cells it is -1
                        // and the loop does not run.
                        for (int k = 0; k < colNum; k++) {
                            Cell cell = row.getCell(k);
                            XlsCell xlsCell = new XlsCell();
                            if (cell != null) {
                                xlsCell.setValue(getCellValue(cell));
                                Comment comm = cell.getCellComment();
                                // The comment text is taken only when the cell has a comment,
                                // otherwise it stays null.
                                if (null != comm)
                                    xlsCell.setComment(comm.getString().getString());
                                // Every physical cell inside a merged region receives the same
                                // CellPos spanning the whole region, which write relies on to
                                // merge and fill such a region from one entry.
                                xlsCell.setPos(getMergedRegion(sheet, row.getRowNum(), cell.getColumnIndex()));
                            } else {
                                // A missing cell within the row's width still gets an entry with
                                // empty text and a position, either its own single cell or the
                                // merged region it lies in.
                                xlsCell.setValue("");
                                xlsCell.setPos(getMergedRegion(sheet, row.getRowNum(), k));
                            }
                            lc.add(xlsCell);
                        }
                    }
                }
                sheets.put(sheet.getSheetName(), lc);
            }
        }
        return sheets;
    }

    /**
     * Excel文件转POI的Workbook
     * @param excelInStream excel文件的输入流
     * @param excelType excel文件的类型
     * @return
     * @throws IOException
     */
    public static Workbook stream2Book(InputStream excelInStream, ExcelType excelType) throws IOException {
        // Any other type leaves workbook null, so callers receive null instead of an exception.
        Workbook workbook = null;
        // The workbook type comes from the caller's excelType, not from the stream's content.
        if (excelType == ExcelType.xls) {
            workbook = new HSSFWorkbook(excelInStream);
        } else if (excelType == ExcelType.xlsx) {
            workbook = new XSSFWorkbook(excelInStream);
        }
        return workbook;
    }

    /**
     * 修改poi的WorkBook中的特定sheet的特定格子的值
     * @param workBook 需要修改的poi的WorkBook
     * @param valueMap 需要修改的value和修改位置的映射
     * @param sheetNum 需要修改第几个sheet中的值
     * @return 修改后的poi的WorkBook
     * @throws Exception
     */
    public static Workbook setValue(Workbook workBook, Map<CellPos, String> valueMap, int sheetNum) throws Exception {

        // sheetNum is 1-based here too, and every entry is applied to that same sheet, so sheetNum
        // 1 edits the first sheet. The workbook is changed in place and the same instance is
        // returned; nothing is written out.
        for (CellPos pos : valueMap.keySet()) {
            Sheet sheet = workBook.getSheetAt(sheetNum-1);
            setValue(sheet, pos, valueMap.get(pos));
        }
        return workBook;
    }

    /**
     * 将POI的xlsCell数组写入到指定的属性
     * @param out excel文件写入的输出流(excel文件处理后的内容最终会保存到该处)
     * @param cells 需要写入的内容数据
     * @param setColumnMap 指定列和列宽的映射(列从1开始,列宽的单位是1个字符宽度)
     * @param setRowMap 指定行和行高的映射(行从1开始,行高的单位是10个点)
     * @param excelType excel文件类型
     * @throws Exception
     */
    public static void write(OutputStream out, LinkedHashMap<String, List<XlsCell>> cells,
                             LinkedHashMap<Integer, Integer> setColumnMap, LinkedHashMap<Integer, Integer> setRowMap, ExcelType excelType)
            throws Exception {
        Workbook workbook = null;
        try {
            if (excelType == ExcelType.xls) {
                workbook = new HSSFWorkbook();
            } else if (excelType == ExcelType.xlsx) {
                workbook = new XSSFWorkbook();
            }
            // One wrapped-text style is created per workbook and shared by every cell written, in
            // every sheet.
            CellStyle cellStyle = workbook.createCellStyle();
            cellStyle.setWrapText(true);
            for (String name : cells.keySet()) {
                Sheet sheet = workbook.createSheet(name);
                if(null!=setColumnMap){
                    for(Integer val:setColumnMap.keySet()) {
                        if(null == setColumnMap.get(val) || setColumnMap.get(val) == 0)
                            continue;
                        // Column keys are 1-based and widths count characters, while POI takes
                        // widths in 1/256 of a character, so an entry 3→20 sets column index 2 to
                        // 5120. Null or zero widths keep the default.
                        sheet.setColumnWidth(val - 1, (setColumnMap.get(val))*256);
                    }
                }
                if(null!=setRowMap){
                    for(Integer val:setRowMap.keySet()) {
                        if(null == setRowMap.get(val) || setRowMap.get(val) == 0)
                            continue;
                        // Rows are created here only to carry their height. The cell loop below
                        // fetches existing rows with getRow instead of recreating them, so the
                        // height is kept. Heights are set in twips (1/20 point), so a value of 2
                        // gives 400 twips, 20 points.
                        Row r = sheet.createRow(val - 1);
                        r.setHeight((short) ((setRowMap.get(val))*200));
                    }
                }
                List<XlsCell> lc = cells.get(name);
                CellPos cp = null;
                for (XlsCell cel : lc) {
                    CellPos cp2 = cel.getPos();
                    // An entry is skipped only when its position equals the one processed just
                    // before it, so the repeated entries of a merged region that follow one
                    // another are merged and filled once. The comparison is with the previous
                    // position only, not with all earlier ones.
                    if (null != cp && cp.getColNum() == cp2.getColNum() && cp.getEndColNum() == cp2.getEndColNum()
                            && cp.getRowNum() == cp2.getRowNum() && cp.getEndRowNum() == cp2.getEndRowNum()) {
                        continue;
                    }
                    cp = cel.getPos();
                    // Only a position spanning more than one row or column becomes a merged
                    // region. The 1-based inclusive bounds become 0-based ones, so
                    // CellPos(1,2,1,1) merges A1:B1.
                    if (cp.getRowNum() != cp.getEndRowNum() || cp.getColNum() != cp.getEndColNum()) {
                        CellRangeAddress region = new CellRangeAddress(cp.getRowNum() - 1, cp.getEndRowNum() - 1,
                                cp.getColNum() - 1, cp.getEndColNum() - 1);
                        sheet.addMergedRegion(region);
                    }

                    Row row = sheet.getRow(cp.getRowNum() - 1);
                    if (null == row) {
                        row = sheet.createRow(cp.getRowNum() - 1);
                    }
                    // The value goes into the region's top-left cell, and the cell gets the shared
                    // wrap style.
                    Cell cell = row.createCell(cp.getColNum() - 1);
                    cell.setCellStyle(cellStyle);
                    cell.setCellValue(cel.getValue());

                    // Null or empty comments are skipped. Every comment uses the same fixed anchor
                    // rather than one placed beside its cell, and the anchor and text classes are
                    // picked to match the workbook format.
                    if (null != cel.getComment() && cel.getComment().length() > 0) {
                        Drawing<?> draw = sheet.createDrawingPatriarch();
                        Comment comment = null;
                        if (excelType == ExcelType.xls) {
                            comment = draw.createCellComment(
                                    new HSSFClientAnchor(0, 0, 0, 0, (short) 3, 3, (short) 5, 6));
                            comment.setString(new HSSFRichTextString(cel.getComment()));
                            cell.setCellComment(comment);
                        } else if (excelType == ExcelType.xlsx) {
                            comment = draw.createCellComment(new XSSFClientAnchor(0, 0, 0, 0, 3, 3, 5, 6));
                            comment.setString(new XSSFRichTextString(cel.getComment()));
                        }
                        cell.setCellComment(comment);
                    }
                }
            }
            // The whole workbook is built in memory and serialized in one write, and the finally
            // block then closes both the workbook and the caller's stream.
            workbook.write(out);
        } finally {
            if (null != workbook) {
                workbook.close();
            }
            if (null != out) {
                out.close();
            }
        }
    }

    /**
     * 将POI的xlsCell数组写入到指定的属性
     * @param out excel文件写入的输出流(excel文件处理后的内容最终会保存到该处),写入后该输出流会被关闭
     * @param cells 需要写入的内容数据
     * @param excelType excel文件类型
     * @throws Exception
     */
    public static void write(OutputStream out, LinkedHashMap<String, List<XlsCell>> cells, ExcelType excelType)
            throws Exception {
        // Null maps leave every column width and row height at the defaults.
        write(out, cells, null, null, excelType);
    }

    /**
     * 将POI的xlsCell数组写入到指定的属性
     * @param desExcelFile 需要将数据保存到excel文件
     * @param cells 需要写入的内容数据
     * @param setColumnMap 指定列和列宽的映射(列从1开始,列宽的单位是1个字符宽度)
     * @param setRowMap 指定行和行高的映射(行从1开始,行高的单位是10个点)
     * @param excelType excel文件类型
     * @throws Exception
     */
    public static void write(File desExcelFile, LinkedHashMap<String, List<XlsCell>> cells,
                             LinkedHashMap<Integer, Integer> setColumnMap, LinkedHashMap<Integer, Integer> setRowMap, ExcelType excelType)
            throws Exception {
        // Opening the stream creates the file or truncates an existing one, and the stream-based
        // write closes the stream when it finishes.
        FileOutputStream out = new FileOutputStream(desExcelFile);
        write(out, cells, setColumnMap, setRowMap, excelType);
    }

    /**
     * 将POI的xlsCell数组写入到指定的属性
     * @param desExcelFile 需要将数据保存到excel文件
     * @param cells 需要写入的内容数据
     * @param excelType excel文件类型
     * @throws Exception
     */
    public static void write(File desExcelFile, LinkedHashMap<String, List<XlsCell>> cells, ExcelType excelType)
            throws Exception {
        // The column and row maps are null, so the sizes stay at the defaults.
        write(desExcelFile, cells, null, null, excelType);
    }

    /**
     * 向excel中写入数据
     * @param out excel文件写入的输出流(excel文件处理后的内容最终会保存到该处)
     * @param data 需要写入的内容数据 key:sheet的名称 value:每行每个格子的名称
     * @param setColumnMap 指定列和列宽的映射(列从1开始,列宽的单位是1个字符宽度)
     * @param setRowMap 指定行和行高的映射(行从1开始,行高的单位是10个点)
     * @param excelType excel文件类型
     * @throws Exception
     */
    public static void wrtieData(OutputStream out, LinkedHashMap<String, List<List<String>>> data,
                                 LinkedHashMap<Integer, Integer> setColumnMap, LinkedHashMap<Integer, Integer> setRowMap, ExcelType excelType)
            throws Exception {
        // Each sheet's list of string rows is turned into XlsCells, and the result is handed to
        // write.
        LinkedHashMap<String, List<XlsCell>> cellMap = new LinkedHashMap<>();
        for (String name : data.keySet()) {
            List<XlsCell> lc = new ArrayList<>();

            for (int i = 0; i < data.get(name).size(); i++) {
                List<String> listStr = data.get(name).get(i);
                for (int j = 0; j < listStr.size(); j++) {
                    XlsCell cell = new XlsCell();
                    cell.setValue(listStr.get(j));
                    // Row i and column j become a 1-based single-cell position; for example the
                    // third string of the second row gets CellPos(3,3,2,2), cell C2. Since each
                    // position covers one cell, this path never produces merged regions.
                    cell.setPos(new CellPos(j + 1, j + 1, i + 1, i + 1));
                    lc.add(cell);
                }
            }
            // Every key becomes a sheet, including one whose list of rows is empty.
            cellMap.put(name, lc);
        }
        write(out, cellMap, setColumnMap, setRowMap, excelType);
    }

    /**
     * 向excel中写入数据
     * @param out excel文件写入的输出流(excel文件处理后的内容最终会保存到该处),写入后该流会被关闭
     * @param data 需要写入的内容数据 key:sheet的名称 value:每行每个格子的名称
     * @param excelType excel文件类型
     * @throws Exception
     */
    public static void wrtieData(OutputStream out, LinkedHashMap<String, List<List<String>>> data, ExcelType excelType)
            throws Exception {
        // Null size maps leave default widths and heights.
        wrtieData(out, data, null, null, excelType);
    }

    /**
     * 向excel中写入数据
     * @param desExcelFile 需要将数据保存到excel文件
     * @param data 需要写入的内容数据 key:sheet的名称 value:每行每个格子的名称
     * @param setColumnMap 指定列和列宽的映射(列从1开始,列宽的单位是1个字符宽度)
     * @param setRowMap 指定行和行高的映射(行从1开始,行高的单位是10个点)
     * @param excelType excel文件类型
     * @throws Exception
     */
    public static void wrtieData(File desExcelFile, LinkedHashMap<String, List<List<String>>> data,
                                 LinkedHashMap<Integer, Integer> setColumnMap, LinkedHashMap<Integer, Integer> setRowMap, ExcelType excelType)
            throws Exception {
        // The file stream opened here is closed by the write that the stream overload ends in.
        FileOutputStream fos = new FileOutputStream(desExcelFile);
        wrtieData(fos, data, setColumnMap, setRowMap, excelType);
    }

    /**
     * 向excel中写入数据
     * @param desExcelFile 需要将数据保存到excel文件
     * @param data 需要写入的内容数据 key:sheet的名称 value:每行每个格子的名称
     * @param excelType excel文件类型
     * @throws Exception
     */
    public static void wrtieData(File desExcelFile, LinkedHashMap<String, List<List<String>>> data, ExcelType excelType)
            throws Exception {
        wrtieData(desExcelFile, data, null, null, excelType);
    }

    /**
     * 获取cell的值
     * @param cell 需要获取值的cell
     * @return cell的值
     */
    private static String getCellValue(Cell cell) {
        String result;
        // Every branch yields a String, and any cell type not handled below, such as blank or
        // error, gives "".
        switch (cell.getCellTypeEnum()) {
            case NUMERIC:// 数字类型
                // In a date or time format, a time-only format ("h:mm") prints HH:mm. For any
                // other format, a value at exactly 00:00:00 prints the date alone and any other
                // time prints the date with seconds.
                if (HSSFDateUtil.isCellDateFormatted(cell)) {  // 处理日期格式、时间格式
                    SimpleDateFormat sdf = null;
                    Date date = cell.getDateCellValue();
                    if (cell.getCellStyle().getDataFormat() == HSSFDataFormat.getBuiltinFormat("h:mm") || "h:mm;@".equals(cell.getCellStyle().getDataFormatString())) {
                        sdf = new SimpleDateFormat("HH:mm");
                    } else {// 日期
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int min = cal.get(Calendar.MINUTE);
                        int sec = cal.get(Calendar.SECOND);
                        if (hour == 0 && min == 0 && sec == 0) {
                            sdf = new SimpleDateFormat("yyyy-MM-dd");
                        } else {
                            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        }
                    }
                    result = sdf.format(date);
                } else if (cell.getCellStyle().getDataFormat() == 58) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    double value = cell.getNumericCellValue();
                    Date date = org.apache.poi.ss.usermodel.DateUtil.getJavaDate(value);
                    result = sdf.format(date);
                } else {
                    double value = cell.getNumericCellValue();
                    CellStyle style = cell.getCellStyle();
                    DecimalFormat format = new DecimalFormat();
                    String temp = style.getDataFormatString();
                    // 单元格设置成常规
                    if ("General".equals(temp)) {
                        // For the General format the cell's type is switched to STRING in the
                        // loaded workbook itself and the resulting text is read back, so reading
                        // changes that cell.
                        cell.setCellType(CellType.STRING);
                        result = cell.getRichStringCellValue().toString();
                    } else {
                        // Other numeric formats use a default DecimalFormat, which follows the
                        // default locale's pattern rather than the cell's own format string; in an
                        // English locale 1234.5678 prints as "1,234.568".
                        result = format.format(value);
                    }
                }
                break;
            case STRING:// String类型
                result = cell.getRichStringCellValue().toString();
                break;
            case FORMULA:// 方程式类型
                try {
                    // A formula is read from its cached result. A numeric result is concatenated
                    // as a double (for example "3.0"). Any other result makes getNumericCellValue
                    // throw: a string result falls back to the text, a boolean one to TRUE or
                    // FALSE, and an error to "", as for such cells without a formula.
                    result = cell.getNumericCellValue() + "";
                } catch (IllegalStateException e) {
                    CellType resultType = cell.getCachedFormulaResultType();
                    if (resultType == CellType.STRING) {
                        result = cell.getRichStringCellValue().getString();
                    } else if (resultType == CellType.BOOLEAN) {
                        result = cell.getBooleanCellValue() ? "TRUE" : "FALSE";
                    } else {
                        result = "";
                    }
                }
                break;
            case BOOLEAN:// 布尔类型
                result = cell.getBooleanCellValue() ? "TRUE" : "FALSE";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * 获取当前位置的cell合并了几个格子
     * @param sheet 需要获取的sheet
     * @param row 需要查询的格子所在的行
     * @param column 需要查询的格子所在的列
     * @return
     */
    @SuppressWarnings("deprecation")
    private static CellPos getMergedRegion(Sheet sheet, int row, int column) {
        // Every merged region of the sheet is scanned on each call, so reading a sheet costs cells
        // times regions. Row and column come in 0-based, and the result is 1-based and inclusive.
        int sheetMergeCount = sheet.getNumMergedRegions();

        for (int i = 0; i < sheetMergeCount; i++) {
            CellRangeAddress ca = sheet.getMergedRegion(i);
            int firstColumn = ca.getFirstColumn();
            int lastColumn = ca.getLastColumn();
            int firstRow = ca.getFirstRow();
            int lastRow = ca.getLastRow();

            if (row >= firstRow && row <= lastRow) {
                if (column >= firstColumn && column <= lastColumn) {
                    // For a region B2:C3 (rows 1–2, columns 1–2), a query at row 2, column 1
                    // returns CellPos(2,3,2,3).
                    return new CellPos(firstColumn + 1, lastColumn + 1, firstRow + 1, lastRow + 1);
                }
            }
        }
        // A cell in no region gets a single-cell position; row 0, column 4 gives CellPos(5,5,1,1).
        return new CellPos(column + 1, column + 1, row + 1, row + 1);
    }

    /**
     * 修改poi的sheet中特定格子的值
     * @param sheet 需要修改的poi的sheet
     * @param pos 需要修改的格子
     * @param value 修改后的value
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
    private static Sheet setValue(Sheet sheet, CellPos pos, String value) throws Exception {
        // The last row and cell numbers bound the loops, so missing rows and cells before the
        // target do not stop it being reached.
        int rowNum = sheet.getLastRowNum() + 1;
        for (int j = 0; j < rowNum; j++) {
            Row row = sheet.getRow(j);
            if (row != null) {
                int colNum = row.getLastCellNum();
                for (int k = 0; k < colNum; k++) {
                    Cell cell = row.getCell(k);
                    if (cell != null) {
                        // A cell matches when the region containing it equals pos exactly, so a
                        // merged pos writes the value into every existing cell of that region. A
                        // pos covering only part of a region matches nothing, and no cell is
                        // created where none exists.
                        CellPos cp = getMergedRegion(sheet, row.getRowNum(), cell.getColumnIndex());
                        if (cp.getColNum() == pos.getColNum() && cp.getEndColNum() == pos.getEndColNum()
                                && cp.getRowNum() == pos.getRowNum() && cp.getEndRowNum() == pos.getEndRowNum()) {
                            cell.setCellValue(value);
                        }
                    }
                }
            }
        }
        return sheet;
    }

    /**
     * 描述每个cell对应的具体位置。
     */
    public static class CellPos {
        /**
         * Bounds are 1-based and inclusive; a single cell has equal start and end values.
         */
        private int colNum;
        private int endColNum;
        private int rowNum;
        private int endRowNum;

        /**
         * Columns come before rows in this constructor, the reverse of CellRangeAddress's argument
         * order used in write.
         */
        public CellPos(int colNum, int endColNum, int rowNum, int endRowNum) {
            super();
            this.colNum = colNum;
            this.endColNum = endColNum;
            this.rowNum = rowNum;
            this.endRowNum = endRowNum;
        }

        public int getColNum() {
            return colNum;
        }

        public void setColNum(int colNum) {
            this.colNum = colNum;
        }

        public int getRowNum() {
            return rowNum;
        }

        public void setRowNum(int rowNum) {
            this.rowNum = rowNum;
        }

        public int getEndColNum() {

            return endColNum;
        }

        public void setEndColNum(int endColNum) {
            this.endColNum = endColNum;
        }

        public int getEndRowNum() {
            return endRowNum;
        }

        public void setEndRowNum(int endRowNum) {
            this.endRowNum = endRowNum;
        }

    }

    /**
     * 描述输入excel中的每个格子
     */
    public static class XlsCell {
        /**
         * value holds the cell text, comment stays null when the cell has no comment, and pos is
         * the single cell or the whole merged region the cell belongs to.
         */
        private String value;
        private String comment;
        private CellPos pos;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public CellPos getPos() {
            return pos;
        }

        public void setPos(CellPos pos) {
            this.pos = pos;
        }

    }
}
