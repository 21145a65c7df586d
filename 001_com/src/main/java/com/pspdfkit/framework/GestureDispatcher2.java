/*
 * Sends touch input through a SimpleGestureDetector and routes the detected gestures to the
 * GestureHandlers registered for each GestureType. On each DOWN, GestureEventRouter either picks
 * one handler that claims the event or informs all handlers. It then builds, for each registered
 * type, the list of handlers that accept that gesture. Later callbacks for tap, double tap, long
 * press and scroll are handled by the first handler in that list that consumes the event. The
 * per-type lists in activeHandlers are state shared between the DOWN call and the later callbacks,
 * so they only hold meaningful values after a DOWN has been processed.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sorts, prioritizes and dispatches gestures.
 * <p>
 * The client chooses among the gestures it wants to register, one or more gesture
 * handlers each.
 * <p>
 * Multiple gesture handlers can be added for each gesture type.
 * Each event is then passed on to the handlers in order, until one claims it.
 * A handler that claims the DOWN event becomes the active handler and receives the
 * following phases of the gesture directly.
 */
public final class GestureDispatcher2 {

    /**
     * Union of every registered handler, rebuilt on each registration; a handler registered for
     * several types appears once. As a HashSet, its iteration order is not the registration order,
     * and this order decides which handler wins acceptsDown in onDown.
     */
    public final Set<GestureHandler> allHandlers = new HashSet<>();

    /**
     * Set in onDown to the handler that claimed DOWN, and null when none did; while set, show
     * press and single tap up go only to it.
     */
    @Nullable
    GestureHandler activeHandler;

    public SimpleGestureDetector gestureDetector;

    public Map<GestureType, GestureHandlerSet> handlerSets;

    /**
     * Candidate lists per gesture type, filled in onDown and consumed by the matching router
     * callback.
     */
    public Map<GestureType, List<GestureHandler>> activeHandlers;

    public GestureDispatcher2(@NonNull Context context) {
        // The detector calls back into GestureEventRouter, which reads this dispatcher's fields;
        // long press and double tap detection are switched on here.
        gestureDetector = new SimpleGestureDetector(context, new GestureEventRouter(), (byte) 0);
        gestureDetector.longPressEnabled = true;
        gestureDetector.doubleTapEnabled = true;

        handlerSets = new HashMap<>();
        activeHandlers = new HashMap<>();
        // Filled for every GestureType up front, so activeHandlers.get never returns null in the
        // router callbacks.
        for (final GestureType gestureType : GestureType.values()) {
            activeHandlers.put(gestureType, new ArrayList<>());
        }
    }

    /**
     * Registers the handlers for the specified gesture type, replacing the previously registered ones.
     */
    public final void registerHandlers(GestureType gestureType, GestureHandler... handlers) {
        // Replaces the set for this type only; sets for other types are left as they are.
        handlerSets.put(gestureType, new GestureHandlerSet.ListGestureHandlerSet(handlers));

        // Rebuilt from all sets rather than added to, so handlers that were replaced no longer
        // receive broadcast callbacks.
        allHandlers.clear();
        for (GestureHandlerSet handlerSet : handlerSets.values()) {
            allHandlers.addAll(handlerSet.getHandlers());
        }
    }

    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    final class GestureEventRouter extends SimpleGestureDetector.GestureCallback {
        @Override
        public final void onShowPressEvent(MotionEvent e) {
            // The same rule applies in onSingleTapUpEvent: only the claiming handler is told, or
            // every handler when none claimed DOWN.
            if (activeHandler != null) {
                activeHandler.onShowPress(e);
            } else {
                for (GestureHandler gestureHandler : allHandlers) {
                    gestureHandler.onShowPress(e);
                }
            }
        }

        @Override
        public final void onSingleTapUpEvent(MotionEvent e) {
            if (activeHandler != null) {
                activeHandler.onSingleTapUp(e);
            } else {
                for (GestureHandler gestureHandler : allHandlers) {
                    gestureHandler.onSingleTapUp(e);
                }
            }
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            // Getting finger down means we are starting a new gesture.
            // Find the handler that claims the event and tell it about DOWN.
            activeHandler = null;
            // The first handler, in allHandlers order, whose acceptsDown returns true becomes the
            // active handler, and the rest are not asked.
            for (GestureHandler gestureHandler : allHandlers) {
                if (gestureHandler.acceptsDown(e)) {
                    activeHandler = gestureHandler;
                    break;
                }
            }

            // A claiming handler alone receives DOWN. Each type's candidate list then holds at
            // most that handler, and only if it is registered for the type and handleGesture
            // accepts it. The return value is true when any type got a candidate.
            if (activeHandler != null) {
                activeHandler.onDown(e);

                boolean gestureHandled = false;
                for (GestureType gestureType : handlerSets.keySet()) {
                    List<GestureHandler> activeGestureHandlers = activeHandlers.get(gestureType);
                    activeGestureHandlers.clear();

                    List<GestureHandler> handlerSet = handlerSets.get(gestureType).getHandlers();
                    // Only use active handler if it's part of our current handler set
                    if (handlerSet.contains(activeHandler) && activeHandler.handleGesture(gestureType, e)) {
                        activeGestureHandlers.add(activeHandler);
                        gestureHandled = true;
                    }
                }
                return gestureHandled;
            } else {
                // Otherwise announce down to ALL handlers
                for (GestureHandler gestureHandler : allHandlers) {
                    gestureHandler.onDown(e);
                }

                // Then collect things gesture handlers have responded to for later dispatch
                boolean gestureHandled = false;
                // Without a claimer, each registered type gets every handler from its set that
                // accepts the gesture, kept in set order. For example, if the Tap set is [A, B, C]
                // and only A and C accept, the list is [A, C].
                for (GestureType gestureType : handlerSets.keySet()) {
                    List<GestureHandler> activeGestureHandlers = activeHandlers.get(gestureType);
                    activeGestureHandlers.clear();

                    for (GestureHandler gestureHandler : handlerSets.get(gestureType).getHandlers()) {
                        if (gestureHandler.handleGesture(gestureType, e)) {
                            activeGestureHandlers.add(gestureHandler);
                            gestureHandled = true;
                        }
                    }
                }
                return gestureHandled;
            }
        }

        public final boolean onSingleTapConfirmed(MotionEvent e) {
            boolean eventHandled = false;
            // Candidates are tried in order until one consumes the tap; the result is false if the
            // list is empty.
            for (GestureHandler gestureHandler : activeHandlers.get(GestureType.Tap)) {
                eventHandled = gestureHandler.consumeSingleTap(e);
                if (eventHandled) {
                    break;
                }
            }
            // Cleared so a tap is dispatched at most once for each DOWN.
            activeHandlers.get(GestureType.Tap).clear();
            return eventHandled;
        }

        public final boolean onDoubleTap(MotionEvent e) {
            boolean eventHandled = false;
            for (GestureHandler gestureHandler : activeHandlers.get(GestureType.DoubleTap)) {
                eventHandled = gestureHandler.consumeDoubleTap(e);
                if (eventHandled) {
                    break;
                }
            }
            activeHandlers.get(GestureType.DoubleTap).clear();
            return eventHandled;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            // The size is read once before the loop. When a candidate consumes the press, every
            // other candidate receives onSingleTapUp. For example, with [A, B, C] where B
            // consumes, A and C get onSingleTapUp and the method returns. If none consumes, nobody
            // is notified.
            final int size = activeHandlers.get(GestureType.LongPress).size();
            for (int i = 0; i < size; i++) {
                if (activeHandlers.get(GestureType.LongPress).get(i).consumeLongPress(e)) {
                    for (int j = 0; j < size; j++) {
                        if (j != i) {
                            activeHandlers.get(GestureType.LongPress).get(j).onSingleTapUp(e);
                        }
                    }
                    // return early
                    return;
                }
            }
        }

        @Override
        public final boolean onScroll(MotionEvent e1, final MotionEvent e2, final float distanceX,
                                      final float distanceY) {
            boolean eventHandled = false;
            // Handlers that decline are removed, and the first one that accepts stays; with [A, B,
            // C] where A declines and B accepts, the list becomes [B]. If all decline, the list
            // empties, and further scroll events in this gesture return false.
            List<GestureHandler> handlers = activeHandlers.get(GestureType.Scroll);
            final Iterator<GestureHandler> handlerIterator = handlers.iterator();
            GestureHandler gestureHandler;
            while (handlerIterator.hasNext()) {
                gestureHandler = handlerIterator.next();
                if (gestureHandler.onScroll(e1, e2, distanceX, distanceY)) {
                    eventHandled = true;
                    if (handlers.size() > 1) {
                        handlers.clear();
                        handlers.add(gestureHandler);
                    }
                    break;
                } else {
                    handlerIterator.remove();
                }
            }
            return eventHandled;
        }

    }

}
