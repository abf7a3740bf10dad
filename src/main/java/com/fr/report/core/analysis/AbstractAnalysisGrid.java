/*
 * Schedules the computation of named loader elements that may refer to one another, keeping a
 * per-element state in states (0 idle, -1 running, 2 waiting, 1 done). nameIndex, elements,
 * dependencies, results and states all use the same element position. findNextPending moves
 * forward from nextIndex to the next idle element and makes it current. processElement then marks
 * it running, gets its value from computeValue, and either stores it or parks it as waiting while
 * something it depends on is still running. markDependencies resolves a list of references: it
 * processes idle targets recursively and records running targets as dependencies.
 */
package com.fr.report.core.analysis;

import com.fr.base.StringUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;

import java.util.List;
import java.util.Map;

public abstract class AbstractAnalysisGrid {
    /**
     * Maps element names to positions. While it is null, findNextPending returns false,
     * indexOfName returns -1 and markDependencies does nothing.
     */
    protected ListMap nameIndex = null;
    protected int currentIndex = 0;
    /**
     * Position where the next findNextPending scan starts. It only moves forward, so the scan
     * never revisits slots before it.
     */
    protected int nextIndex = 0;

    protected IntList states = null;
    protected static final int STATE_WAITING = 2;
    protected static final int STATE_DONE = 1;
    protected static final int STATE_RUNNING = -1;
    protected static final int STATE_IDLE = 0;

    protected Map elementMap;
    protected List elements;
    /**
     * One int[] flag array per element. Entry j set to 1 means that element depends on element j,
     * which was running when the reference was seen.
     */
    protected List dependencies;
    protected List results;
    protected AbstractDataModelLoader current;

    protected abstract long computeValue(AbstractDataModelLoader loader);

    protected abstract void storeValue(AbstractDataModelLoader loader, long value);

    protected abstract void evaluate(int index);

    /**
     * Returns true after making the first idle element at or after nextIndex current. If that slot
     * holds a null loader, nextIndex still moves past it but the method returns false.
     */
    protected boolean findNextPending() {
        if (this.nameIndex == null) {
            return false;
        } else {
            int n = this.nextIndex;

            for (int siz = this.states.size(); n < siz; ++n) {
                if (this.states.get(n) == 0) {
                    this.currentIndex = n;
                    this.nextIndex = n + 1;
                    this.current = (AbstractDataModelLoader) this.elements.get(n);
                    return this.current != null;
                }
            }

            return false;
        }
    }

    protected void processElement(AbstractDataModelLoader floatDataModelLoader) {
        // The element is marked running before its value is computed, so any dependency check made
        // in the meantime treats it as in progress rather than idle and does not process it again.
        this.states.set(this.currentIndex, -1);
        long n = this.computeValue(floatDataModelLoader);
        this.results.set(this.currentIndex, new Long(n));
        // If any flagged dependency is still running, the raw result stays in results, storeValue
        // is deferred and the state becomes waiting. Example: flags {0,1,0} while element 1 has
        // state -1 leaves this element at state 2.
        int[] ints = (int[]) this.dependencies.get(this.currentIndex);
        int siz;
        for (siz = 0; siz < ints.length; ++siz) {
            if (ints[siz] == 1 && this.states.get(siz) == -1) {
                this.states.set(this.currentIndex, 2);
                return;
            }
        }
        // The value is stored before the element is marked done. Then one pass in index order
        // evaluates every waiting element whose flagged dependencies are no longer running, and
        // marks it done.
        this.storeValue(floatDataModelLoader, n);
        this.states.set(this.currentIndex, 1);

        // evaluate waiting elements whose dependencies are no longer running
        for (int i = 0; i < this.states.size(); ++i) {
            if (this.states.get(i) == 2) {
                ints = (int[]) this.dependencies.get(i);
                boolean canEvaluate = true;

                for (int j = 0; j < ints.length; ++j) {
                    if (ints[j] == 1 && this.states.get(j) == -1) {
                        canEvaluate = false;
                        break;
                    }
                }

                if (canEvaluate) {
                    // evaluate receives only the index; the value computed earlier for that
                    // element is still in results at the same index.
                    this.evaluate(i);
                    this.states.set(i, 1);
                }
            }
        }

    }

    protected AbstractDataModelLoader getCurrent() {
        return this.current;
    }

    protected abstract TemplateElementCase getTemplateCase(int index);

    protected abstract ResultElementCase getResultCase(int index);

    public int indexOfName(String str) {
        return StringUtils.isNotBlank(str) && this.nameIndex != null ? this.nameIndex.indexOf(str) : -1;
    }

    protected AbstractDataModelLoader getElement(int n) {
        return (AbstractDataModelLoader) this.elements.get(n);
    }

    protected int indexOfElement(AbstractDataModelLoader floatDataModelLoader) {
        return this.elements.indexOf(floatDataModelLoader);
    }

    /**
     * True for elements that have started but are not done, meaning running or waiting.
     */
    protected boolean isReady(int n) {
        return this.states.get(n) == -1 || this.states.get(n) == 2;
    }

    protected abstract String getNameAt(List refs, int index);

    /**
     * For each non-blank name in refs that resolves to another element: an idle element is
     * processed at once as the current one, with currentIndex saved and restored around the call.
     * A running element is flagged in the current element's dependency array. Waiting or done
     * elements are ignored, and child is never read.
     */
    protected void markDependencies(List refs, AbstractDataModelLoader child) {
        if (refs.size() > 0 && this.nameIndex != null) {
            for (int siz = refs.size(), i = 0; i < siz; ++i) {
                String name = this.getNameAt(refs, i);
                if (StringUtils.isNotBlank(name)) {
                    int index = this.nameIndex.indexOf(name);
                    // Unknown names and self-references are skipped, so an element never gets a
                    // dependency on itself.
                    if (index < 0 || index == this.currentIndex) {
                        continue;
                    }

                    int state = this.states.get(index);
                    if (state == 0) {
                        int snap = this.currentIndex;
                        this.currentIndex = index;
                        AbstractDataModelLoader fltm = (AbstractDataModelLoader) this.elements.get(index);
                        // A slot holding a null loader stays idle.
                        if (fltm != null) {
                            this.processElement(fltm);
                        }
                        this.currentIndex = snap;
                    } else if (state == -1) {
                        ((int[]) this.dependencies.get(this.currentIndex))[index] = 1;
                    }
                }
            }

        }
    }
}
