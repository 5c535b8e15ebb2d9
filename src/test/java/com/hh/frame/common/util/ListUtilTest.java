/*
 * Contrasts ListUtil and ListDataUtil on a small table made of a header line and two data lines.
 * ListUtil takes 1-based positions for columns and lines and matches names case-insensitively.
 * ListDataUtil takes 0-based index sets, although its getColumn with an int is 1-based. The tests
 * also check multi-key sorting that leaves leading header lines in place, and column widths that
 * add up to 100. table() builds fresh mutable lists on each call, so no assertion sees the effect
 * of another call.
 */
package com.hh.frame.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class ListUtilTest {

	private static List<List<String>> table() {
		List<List<String>> data = new ArrayList<>();
		data.add(new ArrayList<>(Arrays.asList("id", "Name", "age")));
		data.add(new ArrayList<>(Arrays.asList("1", "a", "30")));
		data.add(new ArrayList<>(Arrays.asList("2", "b", "20")));
		return data;
	}

	@Test
	public void listUtilIsOneBased() {
		// "name" matches the header "Name", and the returned column includes the header cell.
		Assert.assertEquals(Arrays.asList("Name", "a", "b"), ListUtil.getColumn(table(), "name"));
		Assert.assertNull(ListUtil.getColumn(table(), "none"));
		List<List<String>> added = ListUtil.addColumn(table(), Arrays.asList("x", "y"), 2);
		Assert.assertEquals(Arrays.asList("1", "y", "a", "30"), added.get(1));
		Assert.assertEquals(Arrays.asList("2", "", "b", "20"), added.get(2));
		// Column 2 is "Name": removeCols drops it and keepCols keeps only it.
		Assert.assertEquals(Arrays.asList("id", "age"), ListUtil.removeCols(table(), 2).get(0));
		Assert.assertEquals(Arrays.asList("Name"), ListUtil.keepCols(table(), 2).get(0));
		// Line position 2 puts the new line at index 1.
		List<List<String>> lines = ListUtil.addLine(table(), Arrays.asList("new"), 2);
		Assert.assertEquals(4, lines.size());
		Assert.assertEquals(Arrays.asList("new"), lines.get(1));
		// Position 9 is past the end, so nothing is added and 3 lines remain.
		Assert.assertEquals(3, ListUtil.addLine(table(), Arrays.asList("new"), 9).size());
		// With true, case is ignored, so "A" removes "a"; with false, as in the next two calls,
		// the match is exact.
		Assert.assertEquals(Arrays.asList("B"),
				ListUtil.removeAll(new ArrayList<>(Arrays.asList("a", "B")), Arrays.asList("A"), true));
		Assert.assertEquals(Arrays.asList("a"), ListUtil.retainAll(new ArrayList<>(Arrays.asList("a", "B")), Arrays.asList("a"), false));
		Assert.assertFalse(ListUtil.isContains("A", Arrays.asList("a"), false));
	}

	@Test
	public void listDataUtilIsZeroBasedForCols() {
		// Here the int column 1 is the first column (id), unlike the 0-based index sets below.
		Assert.assertEquals(Arrays.asList("id", "1", "2"), ListDataUtil.getColumn(table(), 1));
		Assert.assertEquals(Arrays.asList("age", "30", "20"), ListDataUtil.getColumn(table(), "AGE"));
		Assert.assertEquals(Arrays.asList("Name"), ListDataUtil.removeCols(table(), new HashSet<>(Arrays.asList(0, 2))).get(0));
		Assert.assertEquals(Arrays.asList("1", "30"), ListDataUtil.keepCols(table(), new HashSet<>(Arrays.asList(2, 0))).get(1));
		// With 1 as the count of lines before it, "--\n" is written after the header line.
		Assert.assertEquals("id|Name|age\n--\n1|a|30\n2|b|20\n", ListDataUtil.toString(table(), '|', 1, "--\n"));
	}

	@Test
	public void orderByDataKeepsHeaderLines() {
		List<List<String>> data = new ArrayList<>();
		data.add(Arrays.asList("grp", "n"));
		data.add(Arrays.asList("-", "-"));
		data.add(Arrays.asList("b", "2"));
		data.add(Arrays.asList("a", "10"));
		data.add(Arrays.asList("b", "9"));
		data.add(Arrays.asList("a", "3"));
		// The 2 header lines stay in place; the third list holds descending flags and the fourth
		// holds numeric flags, so column 1 sorts numerically descending, putting "10" before "3",
		// whereas plain string order would put "3" first.
		ListDataUtil.orderByData(data, 2, Arrays.asList(0, 1), Arrays.asList(false, true), Arrays.asList(false, true));
		Assert.assertEquals(Arrays.asList(Arrays.asList("grp", "n"), Arrays.asList("-", "-"), Arrays.asList("a", "10"),
				Arrays.asList("a", "3"), Arrays.asList("b", "9"), Arrays.asList("b", "2")), data);

		// the one-column form sorts every row
		List<List<String>> one = new ArrayList<>(Arrays.asList(Arrays.asList("b"), Arrays.asList("c"), Arrays.asList("a")));
		ListDataUtil.orderByData(one, 0);
		Assert.assertEquals(Arrays.asList(Arrays.asList("a"), Arrays.asList("b"), Arrays.asList("c")), one);
		// numerically equal values are equal, so the next column decides
		List<List<String>> equal = new ArrayList<>(Arrays.asList(Arrays.asList("1", "a"), Arrays.asList("1.0", "b")));
		// Column 0 is numeric, so "1" and "1.0" compare equal, and ascending column 1 then keeps a
		// before b.
		ListDataUtil.orderByData(equal, 0, Arrays.asList(0, 1), Arrays.asList(false, false), Arrays.asList(true, false));
		Assert.assertEquals(Arrays.asList(Arrays.asList("1", "a"), Arrays.asList("1.0", "b")), equal);
	}

	@Test
	public void colWidthsSumTo100() throws Exception {
		List<List<String>> rows = Arrays.asList(Arrays.asList("id", "a very long description of the row", "汉字"),
				Arrays.asList("1", "x", ""));
		// Each width is a percentage of the table width; the test expects every width between 16.6
		// and 66.6.
		List<Float> widths = ListDataUtil.colWidthCalculate(rows, 2, null);
		Assert.assertEquals(3, widths.size());
		float sum = 0;
		for (Float w : widths) {
			sum += w;
			Assert.assertTrue(widths.toString(), w >= 16.6f && w <= 66.6f);
		}
		// The 0.01 tolerance absorbs float rounding in the sum.
		Assert.assertEquals(100f, sum, 0.01f);
	}
}
