/*
 * Unit tests for ArrayAccess, ListConverter and MapBuilder: indexes counted from either end of an
 * array, lists made from arrays, null, sets, plain iterables and single values, maps built from
 * KeyValue pairs, and the out-of-bounds errors.
 */
package app.collect;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import tuple.KeyValue;

public class CollectTest {
	@Test
	public void readmeExample() {
		assertEquals("c", ArrayAccess.elementAt(new Object[] {"a", "b", "c"}, -1));
		assertEquals(Arrays.asList(1, 2), ListConverter.toList(new int[] {1, 2}));
		// The second "x" pair replaces the first while x keeps its first place, so the map prints
		// x=2 before y=3.
		assertEquals("{x=2, y=3}", MapBuilder.toMap(new KeyValue("x", 1), new KeyValue("y", 3), new KeyValue("x", 2)).toString());
	}

	@Test
	public void elementAtCountsFromEitherEnd() {
		Object[] values = {"a", "b", "c"};
		assertEquals("a", ArrayAccess.elementAt(values, 0));
		assertEquals("a", ArrayAccess.firstElement(values));
		assertEquals('x', ArrayAccess.firstChar("xy".toCharArray()));
	}

	@Test
	public void toListTakesEveryKindOfValue() {
		// null turns into an empty list rather than an error.
		assertEquals(Collections.emptyList(), ListConverter.toList(null));
		Set<String> set = new TreeSet<>(Arrays.asList("b", "a"));
		assertEquals(Arrays.asList("a", "b"), ListConverter.toList(set));
		// set::iterator gives an Iterable that is not a Collection, so this checks iteration apart
		// from the set case.
		Iterable<String> iterable = set::iterator;
		assertEquals(Arrays.asList("a", "b"), ListConverter.toList(iterable));
		assertEquals(Collections.singletonList("one"), ListConverter.toList("one"));
	}

	@Test
	public void toMapWithNoPairsIsEmpty() {
		assertTrue(MapBuilder.toMap().isEmpty());
	}

	@Test
	public void errorPaths() {
		Object[] values = {"a"};
		// With one element, index 1 and index -2 both fall outside; only 0 and -1 reach it.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> ArrayAccess.elementAt(values, 1));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> ArrayAccess.elementAt(values, -2));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> ArrayAccess.firstElement(new Object[0]));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> ArrayAccess.firstChar(new char[0]));
	}
}
