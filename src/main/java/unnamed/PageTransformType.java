/*
 * Lists thirteen named page transform styles as enum constants, in declaration order.
 */
package unnamed;

public enum PageTransformType {
        Default,
        Alpha,
        Rotate,
        Cube,
        Flip,
        Accordion,
        ZoomFade,
        Fade,
        ZoomCenter,
        ZoomStack,
        Stack,
        Depth,
        Zoom
    }
