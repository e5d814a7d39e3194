package edu.stanford.nlp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class StringUtilsTest {

  @Test
  public void argsToMapTakesCountedFlagArgumentsAndKeepsTheRestUnderNull() {
    Map<String, Integer> flagMap = new HashMap<String, Integer>();
    flagMap.put("-t", 1);
    Map<String, String[]> argMap = StringUtils.argsToMap(
        new String[] {"trees", "-t", "5", "1-3,7", "-negra", "test"}, flagMap);
    assertArrayEquals(new String[] {"5"}, argMap.get("-t"));
    assertArrayEquals(new String[0], argMap.get("-negra"));
    assertArrayEquals(new String[] {"trees", "1-3,7", "test"}, argMap.get(null));
  }

  @Test
  public void argsToMapWithoutCountsAndFlagArgumentsRunningOut() {
    Map<String, String[]> plain = StringUtils.argsToMap(new String[] {"-verbose", "a"});
    assertArrayEquals(new String[0], plain.get("-verbose"));
    assertArrayEquals(new String[] {"a"}, plain.get(null));

    Map<String, Integer> flagMap = new HashMap<String, Integer>();
    flagMap.put("-t", 2);
    Map<String, String[]> cut = StringUtils.argsToMap(new String[] {"-t", "5"}, flagMap);
    assertArrayEquals(new String[] {"5"}, cut.get("-t"));
    assertArrayEquals(new String[0], cut.get(null));
  }

  @Test
  public void argsToPropertiesPairsFlagsWithValuesOrTrue() {
    Properties props = StringUtils.argsToProperties(
        new String[] {"-tbFile", "t.mrg", "--doPP", "-predIndices", "-start", "2", "stray"});
    assertEquals("t.mrg", props.getProperty("tbFile"));
    assertEquals("true", props.getProperty("doPP"));
    assertEquals("true", props.getProperty("predIndices"));
    assertEquals("2", props.getProperty("start"));
    assertFalse(props.containsKey("stray"));
    assertEquals(4, props.size());
  }

  @Test
  public void splitDropsOuterWhitespaceAndJoinUsesSpaces() {
    assertEquals(Arrays.asList("t/train.treebank", "3", "2"), StringUtils.split("  t/train.treebank 3\t 2 "));
    assertEquals(Arrays.asList("wsj", "02", "wsj_0201.mrg"), StringUtils.split("wsj/02/wsj_0201.mrg", "/"));
    assertEquals("java -cp x", StringUtils.join(new String[] {"java", "-cp", "x"}));
  }
}
