/*
 * Bundles a workspace with lists of node and edge changes, plus a flag asking receivers to clear
 * first. An optional latch lets a sender wait for its consumers: initCountDown sets the count,
 * each trash call counts one down, and await blocks until the count reaches zero.
 */
package gephi.dynamic.envelop;

import gephi.data.Workspace;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Envelop {

    private Workspace workspace;
    private List<NodeEntry> nodes;
    private List<EdgeEntry> edges;
    private CountDownLatch countdown;
    private boolean clear;
    private boolean currentSpace = false;

    public Envelop(Workspace w, List<NodeEntry> n, List<EdgeEntry> e) {
        workspace = w;
        nodes = n;
        edges = e;
        countdown = null;
        clear = false;
    }

    public Envelop(Workspace w, List<NodeEntry> n, List<EdgeEntry> e, boolean clear) {
        workspace = w;
        nodes = n;
        edges = e;
        countdown = null;
        this.clear = clear;
    }

    public boolean needClear() {
        return clear;
    }

    public void initCountDown(int count) {
        countdown = new CountDownLatch(count);
    }

    /**
     * Throws NullPointerException unless initCountDown ran first, since countdown starts null.
     */
    public void await() throws InterruptedException {
        countdown.await();
    }

    public void trash() {
        // With no latch set, trash does nothing.
        if (countdown != null) {
            countdown.countDown();
        }
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public List<NodeEntry> getNodes() {
        return nodes;
    }

    public List<EdgeEntry> getEdges() {
        return edges;
    }

    public boolean isCurrentSpace() {
        return currentSpace;
    }

    public void setCurrentSpace(boolean value) {
        currentSpace = value;
    }
}
