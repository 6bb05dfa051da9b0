/*
 * Keeps a list of per-revision totals and a first/last revision range taken from a Timeline's node
 * history, and tells registered listeners when they change. sync attaches this object as a
 * listener to the given timeline and drops the previous one. It recomputes only when the
 * timeline's revision is above the last one processed, and timelineEventHandler calls it on commit
 * and entry events. Each refresh resets first, last and the selection to the whole range.
 * convertPositionToTimelineComparable maps a list position back to a Date or Integer, using the
 * value stored with the smallest revision.
 */
package gephi.dynamic.view;

import gephi.controller.eventlistener.TimelineEvent;
import gephi.controller.eventlistener.TimelineListener;
import gephi.data.attributes.AttributeRow;
import gephi.dynamic.envelop.NodeAttributes;
import gephi.dynamic.timeline.Timeline;
import gephi.dynamic.timeline.database.entry.NodeMapEntry;
import gephi.dynamic.timeline.database.entry.stored.StoredAttributes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimelineRepository implements TimelineListener {

    /**
     * Notified in the order they were added, after every sync that recomputes the data.
     */
    private List<TimelineRepositoryListener> timelineRepositoryListeners = new ArrayList<TimelineRepositoryListener>();
    /**
     * first and last bound the revision range; firstSelected and lastSelected start equal to them
     * after each refresh.
     */
    public int first;
    public int last;
    public int firstSelected;
    public int lastSelected;
    private Integer firstRevision = null;
    private Integer lastRevision = null;
    /**
     * Decides whether positions map back to Dates or Integers; it stays null until a stored
     * attribute has been seen.
     */
    private Comparable firstComparable = null;
    private Timeline timeline;
    /**
     * Timeline revision already turned into values; -1 means nothing has been processed yet.
     */
    private long localRevision;
    /**
     * Indexed by revision, so getLines(r) reads the total for revision r.
     */
    private List<Integer> values = new ArrayList<Integer>();

    public TimelineRepository() {
        // first 1 and last 0 mark an empty range before the first sync, giving size() of -1.
        first = 1;
        last = 0;
        firstSelected = 1;
        lastSelected = 0;
        localRevision = -1;
    }

    public void addTimelineRepositoryListener(TimelineRepositoryListener listener) {
        timelineRepositoryListeners.add(listener);
    }

    public void removeTimelineRepositoryListener(TimelineRepositoryListener listener) {
        timelineRepositoryListeners.remove(listener);
    }

    /**
     * Sums a value per revision over every stored node attribute. In the returned list, index i
     * holds the total for revision i, or 0 if there was none, for i from 0 to maxRevision. The
     * range is taken afresh on each call: from the smallest stored node revision to the timeline's
     * last revision, which may carry edges only. Entries without attributes or rows still count
     * for the range.
     */
    private List<Integer> extractDataFromTimeline(Timeline timeline) {
        HashMap<Integer, Integer> sums = new HashMap<Integer, Integer>();
        int maxRevision = (int) timeline.getRevision();
        firstRevision = null;

        Map<Object, NodeMapEntry> nodeHistory = timeline.database.nodeHistory;
        synchronized (nodeHistory) {
            Iterator it = nodeHistory.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Object, NodeMapEntry> nodeEntry = (Map.Entry<Object, NodeMapEntry>) it.next();
                for (StoredAttributes storedAttributes : nodeEntry.getValue().getStoredAttributes()) {

                    // A comparable that is neither a Date nor an Integer falls into revision 0.
                    Integer revision = 0;

                    if (storedAttributes.getComparable() instanceof Date) {
                        Date date = (Date) storedAttributes.getComparable();
                        // getYear counts years from 1900, so year 100, month 2 (March), day 10
                        // gives 36500 + 62 + 10 = 36572.
                        revision = date.getYear() * 365 + date.getMonth() * 31 + date.getDate();
                    }

                    if (storedAttributes.getComparable() instanceof Integer) {
                        revision = (Integer) storedAttributes.getComparable();
                    }

                    // firstRevision is the smallest revision, and firstComparable the value stored
                    // with it, so date conversion follows the kind of that value.
                    if (firstRevision == null || revision < firstRevision) {
                        firstRevision = revision;
                        firstComparable = storedAttributes.getComparable();
                    }

                    // Stored revisions above the timeline's own revision stretch the list so they
                    // still get a slot.
                    if (revision > maxRevision) {
                        maxRevision = revision;
                    }

                    NodeAttributes attributes = (NodeAttributes) storedAttributes.getAttributes();
                    if (attributes == null) {
                        continue;
                    }
                    AttributeRow rows = attributes.getAttributeRow();
                    if (rows == null) {
                        continue;
                    }

                    //TODO syncronize with a different computation of line
                    Integer value = 100;
                    if (value == null) {
                        continue;
                    }
                    // Several attributes at one revision add together, for example two of them
                    // give 200.
                    sums.put(revision, sums.containsKey(revision) ? sums.get(revision) + value : value);
                }
            }
        }
        lastRevision = maxRevision;
        //fillValues
        List<Integer> values = new ArrayList<Integer>();
        // The list has maxRevision + 1 entries, and sums stored under negative revisions are left
        // out; date-based revisions can make this list tens of thousands long.
        for (int i = 0; i <= maxRevision; i++) {
            values.add(sums.containsKey(i) ? sums.get(i) : 0);
        }

        return values;
    }

    public void sync(Timeline timeline) {
        // Compares by identity. A new timeline moves the listener over and resets localRevision,
        // which forces a full recompute below.
        if (this.timeline != timeline) {
            if (this.timeline != null) {
                this.timeline.removeTimelineListener(this);
            }
            this.timeline = timeline;
            timeline.addTimelineListener(this);

            localRevision = -1;
        }
        // Skips the work when this revision, or a later one, has already been loaded.
        if (localRevision >= timeline.getRevision()) {
            return;
        }
        // Recorded before extraction, so a nested event for the same revision returns at the check
        // above.
        localRevision = timeline.getRevision();

        values = extractDataFromTimeline(timeline);
        // A timeline with no stored node attributes yet spans from revision 0.
        first = firstRevision != null ? firstRevision : 0;
        // lastRevision comes from extraction and is at least the timeline's revision.
        last = lastRevision;

        firstSelected = first;
        lastSelected = last;

        System.out.println("Syncronizing cache.. " + size() + " versions loaded.");
        System.out.flush();
        // Listeners run after every field has been updated, so they read the new range and values.
        for (TimelineRepositoryListener listener : timelineRepositoryListeners) {
            listener.timelineRepositoryUpdated();
        }
    }

    /**
     * Adds a position to firstComparable using the same 365/31 split. For example, 400 adds 1
     * year, 1 month and 4 days. An Integer firstComparable gives firstComparable + input; any other
     * gives Integer 0. Input must be an Integer.
     */
    public Comparable<?> convertPositionToTimelineComparable(Comparable<?> input) {
        Comparable<?> comparable = null;
        if (firstComparable instanceof Date) {
            // new Date() carries the current time of day; only its year, month and day are
            // overwritten from firstComparable.
            comparable = new Date();
            int intPosition = (Integer) input;
            if (intPosition == 0) {
                ((Date) comparable).setYear(((Date) firstComparable).getYear());
                ((Date) comparable).setMonth(((Date) firstComparable).getMonth());
                ((Date) comparable).setDate(((Date) firstComparable).getDate());
            } else {
                ((Date) comparable).setYear(((Date) firstComparable).getYear() + intPosition / 365);
                ((Date) comparable).setMonth(((Date) firstComparable).getMonth() + (intPosition % 365) / 31);
                ((Date) comparable).setDate(((Date) firstComparable).getDate() + (intPosition % 365) % 31);
            }
        } else if (firstComparable instanceof Integer) {
            comparable = (Integer) firstComparable + (Integer) input;
        } else {
            comparable = new Integer(0);
        }
        return comparable;
    }

    @Override
    public void timelineEventHandler(TimelineEvent event) {
        // Any other event type leaves the cached data as it is.
        switch (event.getType()) {

            case NEW_COMMIT:
                sync(event.getTimeline());
                break;

            case NEW_ENTRY:
                sync(event.getTimeline());
                break;

            default:
                break;
        }
    }

    public int getLines(int revision) {
        // The index is a revision; a revision above the last one loaded throws
        // IndexOutOfBoundsException.
        return values.get(revision);
    }

    public List<Integer> getLines() {
        // Returns the stored list itself, so a caller's changes show up in getLines(int).
        return values;
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public int size() {
        // Difference of the bounds, for example first 3 and last 10 give 7.
        return last - first;
    }
}
