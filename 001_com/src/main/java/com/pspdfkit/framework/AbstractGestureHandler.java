/*
 * Defines the base gesture handler and a group handler that combines several handlers into one.
 * handleGesture maps each GestureType to one of the canTap, canDoubleTap, canLongPress or
 * canScroll hooks. Every hook, consume method and callback defaults to false or to doing nothing,
 * so a subclass only overrides the gestures it handles. GroupGestureHandler forwards the plain
 * callbacks to all of its members. For each gesture type it keeps its own candidate list, which a
 * can call fills and the matching consume or scroll call reads, so the can call has to come first.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractGestureHandler implements GestureHandler {

    /**
     * Final, so subclasses change behaviour only through the four can hooks; the event is passed
     * on to every hook except canLongPress, which decides without it.
     */
    @Override
    public final boolean handleGesture(GestureType gestureType, final MotionEvent event) {
        switch (gestureType) {
            case Tap:
                return canTap(event);
            case DoubleTap:
                return canDoubleTap(event);
            case LongPress:
                return canLongPress();
            case Scroll:
                return canScroll(event);
        }
        // Reached only when no case returns, that is for a gesture type the switch does not list;
        // such a type is logged and rejected.
        Logger.warn(1, "PSPDFKit.Gestures", "Encountered unhandled gesture.");
        return false;
    }

    /**
     * Return true if the handler can execute a tap from the down motion event.
     */
    public boolean canTap(MotionEvent e) {
        return false;
    }

    /**
     * Return true if the handler can execute a double tap from the down motion event.
     */
    public boolean canDoubleTap(MotionEvent e) {
        return false;
    }

    /**
     * Return true if the handler can execute a long press from the down motion event.
     */
    public boolean canLongPress() {
        return false;
    }

    /**
     * Return true if the handler can scroll from the down motion event.
     */
    public boolean canScroll(MotionEvent e) {
        return false;
    }

    /**
     * With false a handler never becomes the dispatcher's active handler; GroupGestureHandler
     * inherits this, so a group never claims DOWN as a whole.
     */
    @Override
    public boolean acceptsDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onDown(MotionEvent e) {
        // nop
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // nop
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        // nop
    }

    @Override
    public boolean consumeSingleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean consumeDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean consumeLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * A wrapper around a List of GesturesHandler.
     * Dispatches gesture events to a list of gesture handlers and selects the first responding gesture handler.
     */
    public static final class GroupGestureHandler extends AbstractGestureHandler {

        /**
         * The constructor keeps the given list itself rather than a copy, so members added to or
         * removed from it later also receive the forwarded calls.
         */
        @NonNull private final List<GestureHandler> handlers;
        /**
         * Per-gesture candidate lists, presized to the member count; each is refilled by its can
         * method and cleared or narrowed by its consume or scroll method.
         */
        @NonNull private final List<GestureHandler> tapHandlers;
        @NonNull private final List<GestureHandler> doubleTapHandlers;
        @NonNull private final List<GestureHandler> longPressHandlers;
        @NonNull private final List<GestureHandler> scrollHandlers;

        public GroupGestureHandler(@NonNull List<GestureHandler> handlers) {
            this.handlers = handlers;
            this.tapHandlers = new ArrayList<>(handlers.size());
            this.doubleTapHandlers = new ArrayList<>(handlers.size());
            this.longPressHandlers = new ArrayList<>(handlers.size());
            this.scrollHandlers = new ArrayList<>(handlers.size());
        }

        /**
         * Every member gets DOWN in list order, whether or not it later becomes a candidate for
         * any gesture.
         */
        @Override
        public final void onDown(MotionEvent e) {
            for (GestureHandler gestureHandler : handlers) {
                gestureHandler.onDown(e);
            }
        }

        @Override
        public final void onShowPress(MotionEvent e) {
            for (GestureHandler gestureHandler : handlers) {
                gestureHandler.onShowPress(e);
            }
        }

        @Override
        public final void onSingleTapUp(MotionEvent e) {
            for (GestureHandler gestureHandler : handlers) {
                gestureHandler.onSingleTapUp(e);
            }
        }

        @Override
        public final boolean canTap(MotionEvent e) {
            // Only members that can handle the tap are taken, so this returns true only when at
            // least one of them accepts the event.
            tapHandlers.clear();
            for (GestureHandler gestureHandler : handlers) {
                if (gestureHandler.handleGesture(GestureType.Tap, e)) {
                    tapHandlers.add(gestureHandler);
                }
            }
            return !tapHandlers.isEmpty();
        }

        @Override
        public final boolean consumeSingleTap(MotionEvent e) {
            // Candidates are tried in the order canTap added them, and the first one that consumes
            // stops the loop. For example, with candidates [A, B] where A returns false and B
            // true, the result is true and A is not asked again. The list is then cleared, so a
            // second call without a new canTap returns false.
            boolean result = false;
            for (GestureHandler gestureHandler : tapHandlers) {
                if (gestureHandler.consumeSingleTap(e)) {
                    result = true;
                    break;
                }
            }

            tapHandlers.clear();
            return result;
        }

        @Override
        public final boolean canDoubleTap(MotionEvent e) {
            doubleTapHandlers.clear();
            for (GestureHandler gestureHandler : handlers) {
                doubleTapHandlers.add(gestureHandler);
            }
            return !doubleTapHandlers.isEmpty();
        }

        @Override
        public final boolean consumeDoubleTap(MotionEvent e) {
            // Works like consumeSingleTap over the candidates collected by canDoubleTap, and
            // clears them afterwards.
            boolean result = false;
            for (GestureHandler gestureHandler : doubleTapHandlers) {
                if (gestureHandler.consumeDoubleTap(e)) {
                    result = true;
                    break;
                }
            }
            doubleTapHandlers.clear();
            return result;
        }

        @Override
        public final boolean canLongPress() {
            longPressHandlers.clear();
            for (final GestureHandler gestureHandler : handlers) {
                longPressHandlers.add(gestureHandler);
            }
            return !longPressHandlers.isEmpty();
        }

        @Override
        public final boolean consumeLongPress(MotionEvent e) {
            // Works like consumeSingleTap over the candidates collected by canLongPress, and
            // clears them afterwards.
            boolean result = false;
            for (final GestureHandler gestureHandler : longPressHandlers) {
                if (gestureHandler.consumeLongPress(e)) {
                    result = true;
                    break;
                }
            }
            longPressHandlers.clear();
            return result;
        }

        @Override
        public final boolean canScroll(MotionEvent e) {
            scrollHandlers.clear();
            for (final GestureHandler gestureHandler : handlers) {
                scrollHandlers.add(gestureHandler);
            }
            return !scrollHandlers.isEmpty();
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Narrows the scroll candidates: members that decline are removed, and the first one
            // that accepts becomes the only candidate. With [A, B, C] where A declines and B
            // accepts, the list becomes [B] and C is dropped. If every member declines, the list
            // ends up empty and later scroll events return false until canScroll runs again.
            boolean result = false;
            final Iterator<GestureHandler> handlerIterator = scrollHandlers.iterator();
            while (handlerIterator.hasNext()) {
                final GestureHandler gestureHandler = handlerIterator.next();
                if (gestureHandler.onScroll(e1, e2, distanceX, distanceY)) {
                    result = true;
                    scrollHandlers.clear();
                    scrollHandlers.add(gestureHandler);
                    break;
                } else {
                    handlerIterator.remove();
                }
            }
            return result;
        }

    }

}
