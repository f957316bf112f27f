/*
 * Places named timer items on a scale ordered from largest time to smallest. Pause items become
 * pause segments ahead of the rest. The other items are sorted by time. Stretches whose input
 * order already agrees with the sorted order stay fixed; inside the other stretches, findNextItem
 * chooses which items stay fixed, and the rest float. buildSegments spaces floating items evenly
 * between their fixed neighbours. Only floating items produce segments, plus the first item when
 * it is moved.
 */
package cc.mellelix.intervaltimer.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchedulePlanner {

  public static class Item {
    final String name;
    /**
     * Not final: computeSegments may overwrite the first non-pause item's time, which changes the
     * caller's object.
     */
    long time;
    final boolean pause;

    public Item(String name, long time) {
      this.name = name;
      this.time = time;
      this.pause = false;
    }

    public Item(String name, boolean pause) {
      this.name = name;
      this.time = 0;
      this.pause = pause;
    }
  }

  public static class Segment {
    public final String name;
    public final long startTime;
    public final boolean pause;

    public Segment(String name, long startTime) {
      this.name = name;
      this.startTime = startTime;
      this.pause = false;
    }

    public Segment(String name) {
      this.name = name;
      this.startTime = 0;
      this.pause = true;
    }
  }

  /**
   * A half-open index range [start, end) over both input order and sorted order; matched means the
   * times agree at every index in it.
   */
  static class Range {
    final int start;

    final int end;

    final boolean matched;


    public Range(int start, int end, boolean matched) {
      this.start = start;
      this.end = end;
      this.matched = matched;
    }

  }

  /**
   * Snapshot of an item for placement; floating steps get a new start time in buildSegments, while
   * fixed ones only anchor their neighbours.
   */
  static class Step {
    final String name;
    final long time;
    final boolean floating;

    public Step(Item item, boolean floating) {
      this.name = item.name;
      this.time = item.time;
      this.floating = floating;
    }
  }

  /**
   * Copies the sublist so that retainAll and later trimming do not write through to the source
   * list.
   */
  private static List<Item> copyItemRange(List<Item> items, int start, int end) {
    return new ArrayList<>(items.subList(start, end));
  }

  private static List<Item> copyItemRangeAlt(List<Item> items, int start, int end) {
    return new ArrayList<>(items.subList(start, end));
  }

  /**
   * Returns the candidate from timeItems, taken in time order, with the most items left after it
   * in both lists, or null when none fits. Example: range items [30, 50], previous 80, next 10. 50
   * scores min(2, 1) = 1 and 30 scores min(1, 2) = 1, so the earlier 50 wins the tie.
   */
  private static Item findNextItem(List<Item> items,
                                   long previousTime,
                                   long nextTime,
                                   List<Item> stringItems,
                                   List<Item> timeItems) {

    Item itemToAdd = null;
    int maxNextCount = -1;

    for (int j = 0; j < timeItems.size(); j++) {
      Item target = timeItems.get(j);
      int rankIndex = items.indexOf(target);
      if (rankIndex < 0) {
        throw new Error("unexpected rankIndex");
      }

      // A candidate at index r of an n-item range must satisfy nextTime + n - r <= time <
      // previousTime - r, so 50 at r = 1 needs 11 <= 50 < 79.
      if (target.time >= previousTime - rankIndex ||
          target.time < nextTime + items.size() - rankIndex) {
        continue;
      }

      int nextCount = Math.min(timeItems.size() - j, stringItems.size() - stringItems.indexOf(target));
      if (nextCount > maxNextCount) {
        maxNextCount = nextCount;
        itemToAdd = target;
      }

      if (nextCount > timeItems.size() - j) {
        break;
      }
    }
    return itemToAdd;
  }

  private static boolean hasEqualValueAt(List<Item> items, List<Item> units, int index) {
    final Item unit = units.get(index);
    final Item item = items.get(index);
    return unit.time == item.time;
  }

  public static List<Segment> computeSegments(List<Item> items, long timerDuration) {
    final List<Segment> segments = new ArrayList<>();
    final List<Item> filteredItems = new ArrayList<>();

    for (final Item item : items) {
      // Pause segments keep their input order and come before every timed segment.
      if (item.pause) {
        segments.add(new Segment(item.name));
      } else {
        filteredItems.add(item);
      }
    }

    if (filteredItems.size() > 0) {
      Item highestValue = null;
      for (Item item : filteredItems) {
        if (highestValue == null || item.time > highestValue.time) {
          highestValue = item;
        }
      }

      final Item first = filteredItems.get(0);

      // When the first item is not the largest and the duration exceeds the largest time, it is
      // lifted to halfway between them: largest 60 and duration 100 give 80. It then sorts first
      // and stays fixed, so its segment is added here.
      if (first.time != highestValue.time && timerDuration > highestValue.time) {
        final long gap = timerDuration - highestValue.time;
        final long halfGap = gap / 2;
        segments.add(new Segment(first.name, highestValue.time + halfGap));
        first.time = highestValue.time + halfGap;
      }

      final List<Item> units = new ArrayList<>(filteredItems);

      // Largest time first; the sort is stable, so equal times keep input order.
      Collections.sort(units, (item1, item2) -> Long.compare(item2.time, item1.time));

      final Item highestUnit = units.get(0);
      final Item lowestUnit = units.get(units.size() - 1);

      final List<Step> steps = new ArrayList<>();

      // Example: times [80, 30, 50, 10] sort to [80, 50, 30, 10], giving [0,1) matched, [1,3)
      // unmatched and [3,4) matched.
      final List<Range> sections = splitRanges(filteredItems, units);

      for (Range section : sections) {
        long previousTime;

        // Bounds come from the sorted neighbours just outside the range, or one past the extreme
        // times at either end; for [1,3) above they are 80 and 10.
        if (section.start > 0) {
          previousTime = units.get(section.start - 1).time;
        } else {
          previousTime = highestUnit.time + 1;
        }

        long nextTime;

        if (section.end < units.size()) {
          nextTime = units.get(section.end).time;
        } else {
          nextTime = lowestUnit.time - 1;
        }

        steps.addAll(buildStepsForRange(filteredItems, units, section, previousTime, nextTime));
      }

      segments.addAll(buildSegments(steps, highestUnit.time, lowestUnit.time));
    }
    return segments;
  }

  /**
   * Matched ranges keep every item fixed. Otherwise items are walked in input order. Each chosen
   * item stays fixed, skipped items before it float, and both candidate lists are trimmed to what
   * follows it. For [30, 50], 50 is chosen, so 30 floats.
   */
  private static List<Step> buildStepsForRange(List<Item> items, List<Item> units, Range range, long previousTime, long nextTime) {

    final List<Step> steps = new ArrayList<>();
    if (range.matched) {
      for (int index = range.start; index < range.end; index++) {
        final Item item = items.get(index);
        steps.add(new Step(item, false));
      }
    } else {
      List<Item> stringItems = new ArrayList<>(items.subList(range.start, range.end));
      List<Item> leftoverStrings = new ArrayList<>(stringItems);

      List<Item> stringAtStartItems = copyItemRange(items, range.start, range.end);
      List<Item> timeAtStartItems = copyItemRangeAlt(units, range.start, range.end);

      // keep only items present in both lists
      stringAtStartItems.retainAll(timeAtStartItems);
      timeAtStartItems.retainAll(stringAtStartItems);

      while (true) {
        // 1. Find the fitting item with the most items left after it
        Item itemToAdd = findNextItem(stringItems, previousTime, nextTime, stringAtStartItems, timeAtStartItems);
        if (itemToAdd == null) {
          break;
        }

        // 2. Add all items from Before this item that we haven't already added
        int start = leftoverStrings.indexOf(itemToAdd);
        for (int index1 = 0; index1 < start; index1++) {
          final Item item = leftoverStrings.get(index1);
          steps.add(new Step(item, true));
        }
        int add = stringAtStartItems.indexOf(itemToAdd);
        Item item = stringAtStartItems.get(add);

        // 3. Add this item
        steps.add(new Step(item, false));
        leftoverStrings = new ArrayList<>(leftoverStrings.subList(start + 1, leftoverStrings.size()));

        stringAtStartItems = new ArrayList<>(stringAtStartItems.subList(add + 1, stringAtStartItems.size()));

        add = timeAtStartItems.indexOf(itemToAdd);
        final int now = timeAtStartItems.size();
        if (now <= add + 1) {
          timeAtStartItems = new ArrayList<>();
        } else {
          timeAtStartItems = new ArrayList<>(timeAtStartItems.subList(add + 1, now));
        }

        // 4. Keep only items present in both lists
        stringAtStartItems.retainAll(timeAtStartItems);
        timeAtStartItems.retainAll(stringAtStartItems);
      }

      // Add every remaining item as floating
      for (Item itemx : leftoverStrings) {
        steps.add(new Step(itemx, true));
      }
    }

    return steps;
  }

  /**
   * Starts a new range wherever equality at an index flips; state is true while the times differ.
   */
  private static List<Range> splitRanges(List<Item> items, List<Item> units) {
    boolean state;

    int start;

    final List<Range> sections = new ArrayList<>();

    start = 0;

    if (!hasEqualValueAt(items, units, 0)) {
      state = true;
    } else {
      state = false;
    }

    for (int index = 1; index < units.size(); index += 1) {
      if (hasEqualValueAt(items, units, index)) {
        if (state) {
          sections.add(new Range(start, index, false));
          state = false;
          start = index;
        }
      } else {
        if (!state) {
          sections.add(new Range(start, index, true));
          state = true;
          start = index;
        }
      }
    }
    sections.add(new Range(start, units.size(), !state));
    return sections;
  }

  /**
   * Assigns start times to each run of consecutive floating steps. A run of k steps between fixed
   * times P and N is spaced by (N - P) / (k + 1). For 30 between 80 and 50 the step is -15, which
   * places it at 65.
   */
  private static List<Segment> buildSegments(List<Step> steps, long startTime, long endTime) {
    final List<Segment> segments = new ArrayList<>();

    int rangeStart = -1;
    long previousSegmentTime = -1;

    for (int i = 0; i < steps.size(); i++) {
      final Step step = steps.get(i);

      if (!step.floating) {
        previousSegmentTime = step.time;
        continue;
      }

      Step nextStep;

      if (steps.size() > i + 1) {
        nextStep = steps.get(i + 1);
      } else {
        nextStep = null;
      }

      if (rangeStart < 0) {
        rangeStart = i;
      }

      if (nextStep != null && nextStep.floating) {
        continue;
      }

      int begin = 0;

      // When previousSegmentTime is not positive, the run starts exactly at startTime rather than
      // one step after it.
      if (previousSegmentTime > 0) {
        begin = 1;
      }

      long time;

      if (begin != 0) {
        time = previousSegmentTime;
      } else {
        time = startTime;
      }

      long duration;

      // spread the floating run evenly between its fixed neighbours
      if (nextStep != null) {
        duration = (nextStep.time - time) / (i - rangeStart + (previousSegmentTime >= 0 ? 1 : 0) + 1);
      } else {
        // A trailing run ends on endTime: two floating steps after 50 with endTime 10 get a step
        // of -20 and land on 30 and 10.
        duration = (endTime - time) / (i - rangeStart + (previousSegmentTime >= 0 ? 1 : 0));
      }

      for (int j = 0; j <= i - rangeStart; j++) {
        final Step floatingStep = steps.get(rangeStart + j);
        segments.add(new Segment(floatingStep.name, time + duration * ((j + begin))));
      }

      rangeStart = -1;
    }
    return segments;
  }
}
