/*
 * List helpers for strings and for tables held as lists of string rows: case-aware filtering
 * against another list, console printing with a rule under the first row, and column and row
 * editing. All column positions here are 1-based. removeCols is the routine that drops cells;
 * keepCols turns the wanted positions into unwanted ones and hands them to it. Column and row
 * edits change the passed dataset and return it.
 */
package com.hh.frame.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ListUtil {
	
	/**
	 * With ignoreUpperCase false the caller's sourceList is changed in place and returned; with
	 * true a new list is built and sourceList is untouched. A null argument yields a new empty
	 * list.
	 */
	public static List<String> removeAll(List<String> sourceList,List<String> excludeList,boolean ignoreUpperCase){
		if(sourceList==null || excludeList==null) {
			return new ArrayList<String>();
		}
		if(!ignoreUpperCase) {
			sourceList.removeAll(excludeList);
			return sourceList;
		}
		List<String> resList = new ArrayList<String>();
		for(String data:sourceList) {
			boolean isConatins = isContains(data, excludeList,true);
			if(!isConatins) {
				resList.add(data);
			}
		}
		return resList;
	}
	
	/**
	 * Same split as removeAll: the case-sensitive path keeps matches in sourceList itself, the
	 * case-insensitive path copies them into a new list.
	 */
	public static List<String> retainAll(List<String> sourceList,List<String> includeList,boolean ignoreUpperCase){
		if(sourceList==null || includeList==null) {
			return new ArrayList<String>();
		}
		if(!ignoreUpperCase) {
			sourceList.retainAll(includeList);
			return sourceList;
		}
		List<String> resList = new ArrayList<String>();
		for(String data:sourceList) {
			boolean isConatins = isContains(data, includeList,true);
			if(isConatins) {
				resList.add(data);
			}
		}
		return resList;
	}
	
	public static boolean isContains(String data,List<String> strList,boolean ignoreUpperCase) {
		if(strList==null || strList.size()==0) {return false;}
		if(data==null) {
			return false;
		}
		for(String str:strList) {
			if(ignoreUpperCase) {
				if(str.equalsIgnoreCase(data)) {
			        return true;
				}
			}
			else {
			    if(str.equals(data)) {
			        return true;
			    }
			}
		}
		return false;
	}
	
	public static void printList(List<List<String>> dataset) {
		for (int i = 0; i < dataset.size(); i++) {
			List<String> row = dataset.get(i);
			String line = StringUtils.join(row, '|');
			System.out.println(line);
			if (i == 0) {
				System.out.println("-------------------------------");
			}
		}
	}

	public static void printListObj(List<List<Object>> dataset) {
		for (int i = 0; i < dataset.size(); i++) {
			List<Object> row = dataset.get(i);
			String line = StringUtils.join(row, '|');
			System.out.println(line);
			if (i == 0) {
				System.out.println("-------------------------------");
			}
		}
	}
	
	public static void printColumnList(List<String> colList) {
		for (int i = 0; i < colList.size(); i++) {
			String line = colList.get(i);
			System.out.println(line);
			if (i == 0) {
				System.out.println("-------------------------------");
			}
		}
	}

	/**
	 * Case-insensitive match in the header row, passed on as a 1-based index; null when no name
	 * matches.
	 */
	public static List<String> getColumn(List<List<String>> dataset, String columName) {
		List<String> columNameList = dataset.get(0);
		int index = 0;
		boolean findMatch = false;
		for (String name : columNameList) {
			index++;
			if (name.equalsIgnoreCase(columName)) {
				findMatch = true;
				break;
			}
		}
		if (findMatch) {
			return getColumn(dataset, index);
		} else {
			return null;
		}
	}

	public static List<String> getColumn(List<List<String>> dataset, int columnIndex) {
		List<String> list = new ArrayList<String>(dataset.size());
		for (List<String> rowList : dataset) {
			list.add(rowList.get(columnIndex - 1));
		}
		return list;
	}

	/**
	 * Inserts the value for row i from column, or "" when column is shorter, before the cell at
	 * 1-based columnIndex. If columnIndex is below 1 or beyond a row's length, that row is rebuilt
	 * without the new value.
	 */
	public static List<List<String>> addColumn(List<List<String>> dataset, List<String> column, int columnIndex) {
		for (int i = 0; i < dataset.size(); i++) {
			List<String> oldLine = dataset.get(i);
			List<String> newLine = new ArrayList<>();
			String newValue = "";
			if (column.size() > i) {
				newValue = column.get(i);
			}
			for (int j = 0; j < oldLine.size(); j++) {
				if (columnIndex == j + 1) {
					newLine.add(newValue);
					newLine.add(oldLine.get(j));
				} else {
					newLine.add(oldLine.get(j));
				}
			}
			dataset.set(i, newLine);
		}
		return dataset;
	}

	public static List<List<String>> removeCols(List<List<String>> dataset, Set<Integer> idxSet) {
		for (int i = 0; i < dataset.size(); i++) {
			List<String> oldLine = dataset.get(i);
			List<String> newLine = new ArrayList<>();
			for (int j = 0; j < oldLine.size(); j++) {
				// idxSet holds 1-based positions, hence j + 1; positions past a row's end are
				// ignored.
				if (!idxSet.contains(j + 1)) {
					newLine.add(oldLine.get(j));
				}
			}
			dataset.set(i, newLine);
		}
		return dataset;
	}
	
	public static List<List<String>> removeCols(List<List<String>> dataset, int... idxs) {
		Set<Integer> idxSet = new HashSet<>();
		for (int i : idxs) {
			idxSet.add(i);
		}
		return removeCols(dataset, idxSet);
	}

	/**
	 * The widest row sets the column count, so ragged rows are covered; for idxSet {3,1} on
	 * [a,b,c,d], rmSet becomes {2,4} and the row [a,c].
	 */
	public static List<List<String>> keepCols(List<List<String>> dataset, Set<Integer> idxSet) {
		Set<Integer> rmSet = new HashSet<>();
		int colCount = 0;
		for (List<String> row : dataset) {
			colCount = Math.max(colCount, row.size());
		}
		for (int i = 0; i < colCount; i++) {
			if (!idxSet.contains(i + 1)) {
				rmSet.add(i + 1);
			}
		}
		return removeCols(dataset, rmSet);
	}
	
	public static List<List<String>> keepCols(List<List<String>> dataset, int... idxs) {
		Set<Integer> set = new HashSet<>();
		for (int i : idxs) {
			set.add(i);
		}
		return keepCols(dataset, set);
	}
	
	public static Set<String> toSet(List<String> list){
		Set<String> set = new HashSet<String>();
		for(String s:list) {
			set.add(s);
		}
		return set;
	}

	/**
	 * Inserts line before 1-based row lineNum only when lineNum is between 1 and the current row
	 * count; otherwise dataset is unchanged. Because i only grows, at most one insertion happens.
	 */
	public static List<List<String>> addLine(List<List<String>> dataset, List<String> line, int lineNum) {
		for (int i = 0; i < dataset.size(); i++) {
			if (lineNum == i + 1) {
				dataset.add(lineNum - 1, line);
			}
		}
		return dataset;
	}

	public static <T> List<T> toList(T[] ts) {
		List<T> list = new ArrayList<>();
		for(T t:ts) {
			list.add(t);
		}
		return list;
	}
}
