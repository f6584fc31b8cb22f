/*
 * Exercises the graph view's registries and painting: node style configurations, router
 * configurations, group child painting, a highlight animation and the default edge end side
 * computation. Each test builds its objects directly, calls the public methods in order and checks
 * listeners, counters, pixels or returned values.
 */
package app.graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GraphViewTest {

    @Test
    void nodeStyleConfigurationsAreRegisteredAndApplied() {
        GenericNodeRealizer factory = RealizedNode.getFactory();
        FillConfig fill = new FillConfig() {};
        List<String> seen = new ArrayList<>();
        // The map starts from the factory's template, and its listener entry records each notified
        // node's configuration name and its bounds-update count at that moment.
        Map map = factory.newConfigurationMap();
        map.put(FillConfig.class, fill);
        map.put(ConfigurationListener.class, (ConfigurationListener) n -> seen.add(n.getConfigurationName() + ":" + n.getBoundsUpdates()));
        factory.putConfiguration("job1", map);
        assertSame(fill, factory.getConfigurationValue("job1", FillConfig.class));
        // Only the kinds put into the map are returned; an absent kind gives null rather than an
        // error.
        assertNull(factory.getConfigurationValue("job1", BorderConfig.class));
        assertTrue(factory.getConfigurationNames().contains("job1"));

        RealizedNode node = new RealizedNode();
        factory.setConfiguration(node, "job1");
        factory.setConfiguration(node, "job1"); // same instance: not applied again
        // The listener ran once and saw 0 bounds updates, so it is notified before the node's
        // bounds are updated to 1.
        assertEquals(List.of("job1:0"), seen);
        assertEquals(1, node.getBoundsUpdates());
        assertThrows(IllegalArgumentException.class, () -> factory.setConfiguration(node, "nope"));

        // A configuration applied straight from a map renames the node but is not added to the
        // factory's names.
        GenericNodeRealizer.applyNewConfiguration(node, "own", map);
        assertEquals("own", node.getConfigurationName());
        assertFalse(factory.getConfigurationNames().contains("own"));
        factory.removeConfiguration("job1");
        assertFalse(factory.getConfigurationNames().contains("job1"));
        assertEquals("own", node.getConfigurationName());
    }

    @Test
    void routerConfigurationsAreRegisteredAndAttached() {
        RouterRegistry registry = Owner.getRegistry();
        assertSame(registry, Owner.getRegistry());
        // Registration needs a PathCalculator entry; an empty map fails with this message and
        // leaves nothing under the name.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> registry.register("bad", Map.of()));
        assertEquals("Need PathCalculator instance!", e.getMessage());
        assertFalse(registry.getNames().contains("bad"));

        List<RoutingContext> installed = new ArrayList<>();
        Map map = registry.defaultImplementations();
        map.put(Sorter.class, (Sorter) installed::add);
        registry.register("job2", map);
        // The default map supplies a DefaultPathCalculator for the EdgeEndComputer kind, while an
        // unknown kind such as Object gives null.
        assertInstanceOf(DefaultPathCalculator.class, registry.get("job2", EdgeEndComputer.class));
        assertNull(registry.get("job2", Object.class));

        RoutingContext ctx = new RoutingContext();
        registry.attach(ctx, "job2");
        registry.attach(ctx, "job2"); // same config: no second install or refresh
        assertEquals(List.of(ctx), installed);
        assertEquals(1, ctx.getRefreshCount());
        assertEquals("job2", ctx.getConfigName());
        assertThrows(IllegalArgumentException.class, () -> registry.attach(ctx, "unknown"));
        registry.unregister("job2");
        assertFalse(registry.getNames().contains("job2"));
    }

    @Test
    void groupChildrenArePaintedAtLocationPlusOffset() {
        GroupNodeRealizer group = new GroupNodeRealizer(100, 50, Color.RED);
        group.setOffset(5, 8);
        group.addChild(new ChildItem(new Rectangle(0, 0, 10, 10)));
        group.addChild(new ChildItem(new Rectangle(20, 0, 10, 5)));
        Drawable d = group.getChildrenDrawable();
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        d.paint(img.createGraphics());
        // The group is at (100, 50) with offset (5, 8), so the first child covers x 105–115 and y
        // 58–68, which makes (110, 60) red. The second child starts at x 125, so (120, 60) stays
        // black.
        assertEquals(Color.RED.getRGB(), img.getRGB(110, 60));
        assertEquals(0, img.getRGB(120, 60) & 0xffffff);

        group.setChildrenVisible(false);
        // Hidden children report the empty rectangle, whose width and height are -1.
        assertEquals(new Rectangle(0, 0, -1, -1), d.getBounds());
    }

    @Test
    void highlightAnimationShowsAFrameWhileRunning() {
        NodeView node = new NodeView(new Rectangle(0, 0, 40, 20));
        SelectionModel canvas = new SelectionModel();
        List<String> events = new ArrayList<>();
        LayoutListener listener = new LayoutListener() {
            public void started(AnimationFrame f) { events.add("started " + f.getSteps()); }
            public void stopped(AnimationFrame f) { events.add("stopped " + canvas.getFrames().size()); }
        };
        AnimationObserver observer = new AnimationObserver() {
            public void animationStarted(AnimationBase a) { events.add("observer started"); }
            public void animationStopped(AnimationBase a) { events.add("observer stopped"); }
        };
        LayoutAnimation anim = new LayoutAnimation(node, canvas, true, observer, 100, listener, null);
        anim.onStart();
        AnimationFrame frame = canvas.getFrames().get(0);
        anim.setProgress(1.0);
        // At full progress the frame is the node's 40 by 20 bounds grown by 10 on every side:
        // (-10, -10, 60, 40).
        assertEquals(new Rectangle(-10, -10, 60, 40), frame.getCurrent());
        anim.setProgress(0.5);
        assertTrue(frame.getCurrent().width < 60);
        anim.onStop();
        // The listener hears of the start, with 15 steps, before the observer does, and at stop it
        // still sees one frame on the canvas.
        assertEquals(List.of("started 15", "observer started", "stopped 1", "observer stopped"), events);
        assertTrue(canvas.getFrames().isEmpty());
        assertEquals(new Rectangle(0, 0, 40, 20), node.getBounds());
    }

    @Test
    void onlyEdgesHaveASelection() {
        // getBool casts its argument to an edge, so any other object ends in ClassCastException.
        assertThrows(ClassCastException.class, () -> new SelectionAdapter(new SelectionModel()).getBool("not an edge"));
    }

    @Test
    void edgeEndSideFollowsTheMainDirection() {
        EdgeEndComputer c = (EdgeEndComputer) Owner.getRegistry().defaultImplementations().get(EdgeEndComputer.class);
        // In these cases the dominant direction component decides: mostly +x gives 4, mostly −x
        // gives 8, mostly −y gives 1 and mostly +y gives 2. The nodes and edge may be null.
        assertEquals(4, c.computeSide(new GraphNode(), new EdgeRealizer(), null, new Point2D.Double(0, 0), new Point2D.Double(10, 2)));
        assertEquals(8, c.computeSide(null, null, null, new Point2D.Double(0, 0), new Point2D.Double(-10, 2)));
        assertEquals(1, c.computeSide(null, null, null, new Point2D.Double(0, 0), new Point2D.Double(1, -5)));
        assertEquals(2, c.computeSide(null, null, null, new Point2D.Double(0, 0), new Point2D.Double(1, 5)));
    }
}
