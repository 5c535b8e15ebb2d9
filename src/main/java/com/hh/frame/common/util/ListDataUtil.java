/*
 * Utility routines for tables held as lists of string rows: building sample grids, printing with a
 * separator after the header row, picking, dropping or keeping columns, sorting by several keys,
 * and turning cell byte lengths into column width percentages. Lookup by column name reads the
 * first row and then calls the 1-based getColumn. removeCols and keepCols here take 0-based
 * indexes. Widths are worked out in two stages: colWidthCalculate derives raw percentages whose
 * BigDecimal values sum to 100, then calculateWidth clamps them around the average and hands out
 * what is left over.
 */
package com.hh.frame.common.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class ListDataUtil {
	public final static String DEFAULT_HEAD_STR="-------------------------------\n";
	
	public static void print(List<List<String>> data){
		System.out.println(toString(data, '|', 1, DEFAULT_HEAD_STR));
	}
	
	/**
	 * Builds heigh rows of width cells, each cell being name followed by the 0-based row index and
	 * then the 0-based column index; for name "c" the cell at row 1, column 2 is "c12".
	 */
	public static List<List<String>> getData(String name, int width, int heigh) {
		List<List<String>> data = new ArrayList<List<String>>();
		for(int i=0;i<heigh;i++) {
			String lineName = name+i;
			List<String> line = new ArrayList<String>();
			for(int j=0;j<width;j++) {
				line.add(lineName+j);
			}
			data.add(line);
		}
		return data;
	}
	
	/**
	 * headSplit is written just before row headPos, so a headPos of 0 or of at least data.size()
	 * adds no separator, and a null or empty headSplit is skipped as well.
	 */
	public static String toString(List<List<String>> data,char split,int headPos,String headSplit) {
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<data.size();i++) {
			if(headPos>0 && headPos==i && headSplit!=null && !headSplit.equals("")) {
				sb.append(headSplit);
			}
			List<String> row = data.get(i);
			// StringUtils.join writes null cells as empty text.
			String line = StringUtils.join(row, split);
			sb.append(line+"\n");
		}
		return sb.toString();
	}
	
	/**
	 * Matches columName case-insensitively against the first row and returns the whole column,
	 * header cell included; the first match wins and null means no match. dataset needs at least
	 * one row, because get(0) is called unchecked.
	 */
	public static List<String> getColumn(List<List<String>> dataset,String columName) {
		List<String> columNameList = dataset.get(0);
		int index = 0;
		boolean findMatch = false;
		for (String name:columNameList) {
			// index is raised before the test, so it ends as the 1-based position that the int
			// overload expects.
			index++;
			if(name.equalsIgnoreCase(columName)) {
				findMatch = true;
				break;
			}
		}
		if(findMatch) {
			return getColumn(dataset,index);
		} else {
			return null;
		}
	}
	
	/**
	 * columnNum is 1-based, and every row must have at least columnNum cells or get throws.
	 */
	public static List<String> getColumn(List<List<String>> dataset,int columnNum) {
		List<String> list = new ArrayList<String>(dataset.size());
		for (List<String> rowList : dataset) {
			list.add(rowList.get(columnNum - 1));
		}
		return list;
	}

	/**
	 * Removes the 0-based positions in idxSet from every row in place and returns the same
	 * dataset.
	 */
	public static List<List<String>> removeCols(List<List<String>> dataset, Set<Integer> idxSet) {
		for (int i = 0; i < dataset.size(); i++) {
			List<String> oldLine = dataset.get(i);
			SortedSet<Integer> set = new TreeSet<Integer>();
			for (int index : idxSet) {
				set.add(index);
			}
			Object[] array = set.toArray();
			// Removal runs from the highest index to the lowest so that positions still to be
			// removed don't shift; for {1,3} on [a,b,c,d], index 3 goes first giving [a,b,c], then
			// index 1 giving [a,c].
			for (int j = 0; j < array.length; j++) {
				int lastIndex = (int) array[array.length - j - 1];
				// lastIndex is a primitive int, so this calls remove(int) by position, not
				// remove(Object).
				oldLine.remove(lastIndex);
			}
			dataset.set(i, oldLine);
		}
		return dataset;
	}
	
	/**
	 * Each row is replaced by a new list of the cells at the 0-based positions in idxSet, in
	 * ascending order whatever the set's order; for {2,0}, [a,b,c] becomes [a,c].
	 */
	public static List<List<String>> keepCols(List<List<String>> dataset, Set<Integer> idxSet) {
		for (int i = 0; i < dataset.size(); i++) {
			SortedSet<Integer> set = new TreeSet<Integer>();
			for (int index : idxSet) {
				set.add(index);
			}
			List<String> oldLine = dataset.get(i);
			List<String> newLine = new ArrayList<>();
			Object[] array = set.toArray();
			for (int j = 0; j < array.length; j++) {
				newLine.add(oldLine.get((int) array[j]));
			}
			dataset.set(i, newLine);
		}
		return dataset;
	}
	
	public static Set<String> toSet(List<String> list){
		Set<String> set = new HashSet<String>();
		for(String s:list) {
			set.add(s);
		}
		return set;
	}
	
	/**
	 * Sorts data in place by several columns in turn, leaving the first beginLine rows, such as
	 * headers, where they are. orderList holds 0-based column indexes, and descList and isNumList
	 * are read at the same positions. Any exception inside the comparator is thrown on as an
	 * IllegalArgumentException.
	 */
	public static List<List<String>> orderByData(List<List<String>> data,int beginLine,List<Integer> orderList, List<Boolean> descList,List<Boolean> isNumList) {
		if(beginLine<0){throw new IllegalArgumentException("beginLine 必须大于等于0");}
		// Sorting the subList view reorders the backing list itself; Math.min turns a beginLine
		// past the end into an empty range. Collections.sort is stable, so rows equal on every key
		// keep their order.
		Collections.sort(data.subList(Math.min(beginLine, data.size()), data.size()),new Comparator<List<String>>(){
			@Override
			public int compare(List<String> o1, List<String> o2) {
				int ret = 0;
				try {
					Boolean flag = false;
					Boolean isNum = false;
					for(int i=0;i<orderList.size();i++) {
						// The size check runs only when a comparison happens, so it is never
						// reached if fewer than two rows are sorted or orderList is empty.
						if(descList.size()!=orderList.size()){throw new Exception("descList list大小不一致");}
						// flag and isNum persist across keys, so a null entry reuses the previous
						// key's setting, or false for the first key.
						if(descList.get(i)!=null) {flag=descList.get(i);}
						if(isNumList.get(i)!=null) {isNum=isNumList.get(i);}
						ret = compareObject(orderList.get(i), isNum,o1,o2);
						// Descending order negates only this key's result; later keys are
						// consulted only while ret is 0.
						if(flag) {
							ret=-ret;
						}
						if(0!=ret) {
							return ret;
						}
					}
				} catch (Exception e) {
					throw new IllegalArgumentException(e);
				}
				return ret;
			}
		    
		});
		return data;
	}

	/**
	 * Nulls sort first. In numeric mode values are compared as numbers, so "1" and "1.0" are equal.
	 */
	private static <E> int compareObject(int num,boolean isNum,List<E> a,List<E> b) {
		int ret = 0;
		if(a.get(num)==null && b.get(num)==null) {
			return ret;
		}
		else if(a.get(num)==null) {
			ret = -1;
		}
		else if(b.get(num)==null) {
			ret = 1;
		}
		else if(a.get(num).equals(b.get(num))) {
			ret = 0;
		}
		else {
			if(isNum) {
			// A non-numeric cell makes Double.valueOf throw NumberFormatException, which the
			// comparator rethrows as IllegalArgumentException.
			Double v1 = Double.valueOf(a.get(num).toString());
			Double v2 = Double.valueOf(b.get(num).toString());
			ret = Double.compare(v1, v2);
			}
			else {
				String str1 = a.get(num).toString();
				String str2 = b.get(num).toString();
				// Text mode compares UTF-16 code units, so "10" sorts before "9" and uppercase
				// before lowercase.
				ret = str1.compareTo(str2);
			}
		}
		return ret;
	}
	/**
	 * Sorts every row, the first included, ascending as text on the 0-based column columnPos.
	 */
	public static List<List<String>> orderByData(List<List<String>> data,int columnPos) {
		List<Integer> orderList = new ArrayList<>();
		orderList.add(columnPos);
		List<Boolean> descList = new ArrayList<Boolean>();
		descList.add(false);
		List<Boolean> isNumList = new ArrayList<Boolean>();
		isNumList.add(false);
		return orderByData(data, 0, orderList, descList, isNumList);
	}
	
	
	/**
	 * 根据导出的表格内容，计算各列的宽度
	 * @param rows 二维集合存储的表格内容
	 * @param threshold 每列宽度最大允许设置为平局宽度（最大为总的100%）的倍数
	 * @param encode 字符编码
	 * @return 返回每列的百分比
	 * @throws UnsupportedEncodingException
	 */
	public static List<Float> colWidthCalculate(List<List<String>> rows, int threshold, String encode)
			throws UnsupportedEncodingException {
		encode = StringUtils.isBlank(encode) ? "utf-8" : encode;
		List<Float> percents = new ArrayList<Float>();
		/* 先计算出每列所有字符串的总字节长度 */
		List<Integer> cols = new ArrayList<Integer>();
		for (List<String> list : rows) {
			for (int i = 0; i < list.size(); i++) {
				String str = list.get(i);
				int num = 0;
				if (!StringUtils.isBlank(str)) {
					// Length is counted in encoded bytes, so in UTF-8 a CJK character counts three
					// and an ASCII letter one; blank cells count zero.
					num = str.getBytes(encode).length;
				}
				try {
					// Rows may differ in length; the first time a column index appears, get throws
					// and a zero total is appended for it.
					cols.get(i);
				} catch (Exception e) {
					cols.add(0);
				}
				cols.set(i, cols.get(i) + num);
			}
		}
		int totalLength = cols.stream().reduce(0, (a, b) -> (a + b));/* 总字节长度 */
		BigDecimal notLast = new BigDecimal(0);/* 非最后一列的百分比合计 */
		/* 根据各列的总字节长度来计算每列的百分比宽度 */
		for (int i = 0; i < cols.size(); i++) {
			Integer col = cols.get(i);
			// Every column but the last gets its fraction rounded half-up to three decimals, a
			// tenth of a percent, and the last takes 100 minus the rest; totals [30,10,60] give
			// 30.0, 10.0, 60.0.
			if (i != cols.size() - 1) {
				BigDecimal per;
				if (totalLength != 0) {
					per = new BigDecimal(col.intValue()).divide(new BigDecimal(totalLength), 3, BigDecimal.ROUND_HALF_UP)
							.multiply(new BigDecimal(100));
				} else {
					// If every cell is blank the split is even: three columns get 33.3, 33.3 and
					// the remaining 33.4.
					per = new BigDecimal(1).divide(new BigDecimal(cols.size()), 3, BigDecimal.ROUND_HALF_UP)
							.multiply(new BigDecimal(100));
				}
				percents.add(per.floatValue());
				notLast = notLast.add(per);
			} else {
				percents.add(new BigDecimal(100).subtract(notLast).floatValue());
			}
		}
		return calculateWidth(percents, threshold);
	}

	/**
	 * Changes colPerWidth in place and returns it. With four columns and threshold 2 the average
	 * is 25.0, the minimum 12.5 and the maximum 50.0; threshold and the column count are divisors
	 * and must not be zero.
	 */
	private static List<Float> calculateWidth(List<Float> colPerWidth, int threshold) {
		BigDecimal avgPerWidth = new BigDecimal(100).divide(new BigDecimal(colPerWidth.size()), 1,
				BigDecimal.ROUND_FLOOR);/* 平均百分比 */
		Float avgPerWidthMin = avgPerWidth.divide(new BigDecimal(threshold), 1, BigDecimal.ROUND_FLOOR).floatValue();
		Float avgPerWidthMax = avgPerWidth.multiply(new BigDecimal(threshold)).setScale(1, BigDecimal.ROUND_FLOOR)
				.floatValue();
		List<Integer> overMaxWidthIndex = new ArrayList<Integer>();/* 记录超过最大宽度阈值的索引 */
		BigDecimal balanceWidth = BigDecimal.valueOf(0);/* 多出来或者要少给的总宽度 */
		for (int j = 0; j < colPerWidth.size(); j++) {/* 多出的百分比 */
			Float colWidth = colPerWidth.get(j);
			// Columns above the maximum are clamped and their excess is pooled in balanceWidth;
			// [70,20,5,5] turns column 0 into 50 and leaves balanceWidth at 20.0.
			if (colWidth > avgPerWidthMax) {
				colPerWidth.set(j, avgPerWidthMax);
				overMaxWidthIndex.add(j);
				balanceWidth = balanceWidth.add(BigDecimal.valueOf(colWidth.floatValue())
						.subtract(BigDecimal.valueOf(avgPerWidthMax.floatValue()))).setScale(1, BigDecimal.ROUND_HALF_UP);
			}
			if (colWidth == avgPerWidthMax) {
				overMaxWidthIndex.add(j);
			}
		}
		for (int j = 0; j < colPerWidth.size(); j++) {/* 用多出的百分比把低于最小阈值的列补足到最小宽度 */
			if (!overMaxWidthIndex.contains(j)) {/* 如果不是超过最大宽度阈值的才重新分配宽度 */
				Float colWidth = colPerWidth.get(j);
				// Columns under the minimum are raised from the pool, skipping clamped ones; in
				// the example columns 2 and 3 each take 7.5, leaving 5.0. Once the pool can't
				// cover a column, the loop stops and later columns stay as they are.
				if (colWidth < avgPerWidthMin) {
					BigDecimal needAdd = BigDecimal.valueOf(avgPerWidthMin.floatValue()).subtract(BigDecimal.valueOf(colWidth.floatValue())).setScale(1,BigDecimal.ROUND_HALF_UP);
					if(balanceWidth.compareTo(needAdd)<0) {
						balanceWidth = BigDecimal.valueOf(0);
						break;/* 多出来的不够了 */
					}
					balanceWidth = balanceWidth.subtract(needAdd).setScale(1, BigDecimal.ROUND_HALF_UP);
					colPerWidth.set(j, avgPerWidthMin.floatValue());
				}
			}
		}
		// The shortfall is recomputed from the list itself, so it also takes in rounding; a total
		// above 100 is left unchanged.
		balanceWidth = new BigDecimal(100)
				.subtract(new BigDecimal(colPerWidth.stream().reduce(0F, (a, b) -> (a + b)).floatValue())).setScale(1,
						BigDecimal.ROUND_HALF_UP);/* 剩余的百分比 */
		if (balanceWidth.floatValue() > 0) {/* 多出来的不用重新分配没关系 */
			// The remainder goes out in floored equal steps, with the last column taking what is
			// left, clamped columns included: 5.0 over four columns gives steps of 1.2 and the
			// result 51.2, 21.2, 13.7, 13.9.
			BigDecimal perWidth = balanceWidth.divide(new BigDecimal(colPerWidth.size()), 1,
					BigDecimal.ROUND_FLOOR);/* 剩余的百分比均分到每个元素需要加的百分比 */
			if (perWidth.floatValue() > 0) {
				for (int j = 0; j < colPerWidth.size(); j++) {
					if (j == colPerWidth.size() - 1) {
						colPerWidth.set(j, BigDecimal.valueOf(colPerWidth.get(j).floatValue()).add(balanceWidth)
								.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
						balanceWidth = BigDecimal.valueOf(0);
						break;
					}
					if (balanceWidth.compareTo(perWidth) < 0) {
						colPerWidth.set(j, BigDecimal.valueOf(colPerWidth.get(j).floatValue()).add(balanceWidth)
								.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
						balanceWidth = BigDecimal.valueOf(0);
						break;
					} else {
						colPerWidth.set(j, BigDecimal.valueOf(colPerWidth.get(j).floatValue()).add(perWidth)
								.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
						balanceWidth = balanceWidth.subtract(perWidth).setScale(1, BigDecimal.ROUND_HALF_UP);
					}
				}
			}else {
				// A remainder too small to give each column a tenth goes wholly to the first
				// column.
				colPerWidth.set(0, BigDecimal.valueOf(colPerWidth.get(0).floatValue()).add(balanceWidth)
						.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
			}
		}
		return colPerWidth;
	}
}
