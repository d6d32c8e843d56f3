/*
 * Turns one particle layer's settings, a time in seconds and a seed into a list of 3D offsets, one
 * per particle. generate works out the point count, a pulsing radius and height, and a turning
 * phase. It then picks a shape generator by the layer's shape name and passes each generated point
 * through mirror, tilt, jitter, per-axis scale and a vertical bob, keeping only finite results.
 * The generators depend only on their arguments, and all randomness comes from unit, a hash of
 * seed, index and salt, so the same inputs give the same points on every call. Closed outlines are
 * built from vertex lists with interpolatePath or from segment lists with sampleSegments, and many
 * shapes share lerp and the axis rotations.
 */
package dev.frogs.stellaraura.particle;

import dev.frogs.stellaraura.model.AuraDefinition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Has no instance state and its only shared field is the TAU constant, so calls from several
 * threads touch no common mutable data.
 */
public final class ShapeEngine {
    /**
     * One full turn in radians; angles below are written as a fraction of a turn times TAU, so
     * 0.25 * TAU is a quarter turn.
     */
    private static final double TAU = Math.PI * 2.0;

    /**
     * Private so the class is never created; every method is static.
     */
    private ShapeEngine() {
    }

    /**
     * Returns the layer's points at one moment. Time drives pulse, rotation, bob and any animated
     * shape, and seed drives every pseudo-random choice, so the same layer, time and seed always
     * give the same list. The list usually holds count points. It holds fewer when non-finite
     * points are dropped or a shape stops early, and an unknown shape gives exactly one.
     */
    public static List<Vec3> generate(AuraDefinition.ParticleLayer layer, double timeSeconds, long seed) {
        // A count of zero or below is raised to 1, so generators that divide by n never divide by
        // zero.
        int count = Math.max(1, layer.count());
        // pulseSpeed is in cycles per second and pulseAmount is a fraction of size. With
        // pulseAmount 0.2, pulseSpeed 0.5 and t = 0.5 s, the angle is π/2 and the sine is 1, so
        // pulse is 1.2 and radius and height are 20% larger at that moment.
        double pulse = 1.0 + layer.pulseAmount() * Math.sin(timeSeconds * layer.pulseSpeed() * TAU);
        double radius = layer.radius() * pulse;
        double height = layer.height() * pulse;
        // rotationDegrees sets a fixed start angle and rotationSpeed adds radians per second: 90°
        // and 0.5 rad/s at t = 2 s give π/2 + 1 ≈ 2.57 rad. Most generators add this phase to
        // their angles, which is what makes them spin.
        double phase = Math.toRadians(layer.rotationDegrees()) + timeSeconds * layer.rotationSpeed();

        // Shape names are matched exactly, so any other spelling or case falls through to the
        // default.
        List<Vec3> points = switch (layer.shape()) {
            case "cloud" -> cloud(count, radius, height, seed, false, timeSeconds);
            case "rain" -> cloud(count, radius, height, seed, true, timeSeconds);
            case "ring" -> ring(count, radius, 0.0, phase);
            // A halo is the same ring lifted to 48% of the height above the layer origin.
            case "halo" -> ring(count, radius, height * 0.48, phase);
            case "disc" -> disc(count, radius, phase);
            case "sphere" -> sphere(count, radius, height, seed, false);
            case "sphere_shell" -> sphere(count, radius, height, seed, true);
            case "spiral" -> spiral(count, radius, height, layer.turns(), phase, false, false);
            case "helix" -> spiral(count, radius, height, layer.turns(), phase, true, false);
            // Two names map to the same double-strand generator.
            case "double_helix", "dna" -> spiral(count, radius, height, layer.turns(), phase, true, true);
            case "vortex" -> vortex(count, radius, height, layer.turns(), phase);
            case "torus" -> torus(count, radius, layer.thickness(), phase);
            case "crown" -> crown(count, radius, height, phase);
            case "heart" -> heart(count, radius, phase);
            case "wings" -> wings(count, radius, height, timeSeconds);
            case "rune" -> rune(count, radius, phase);
            case "pentagram" -> polygonStar(count, radius, 5, 2, phase);
            case "star" -> polygonStar(count, radius, 8, 3, phase);
            case "cube" -> cube(count, radius, height);
            case "cylinder" -> cylinder(count, radius, height, phase);
            case "cone" -> cone(count, radius, height, phase);
            case "fountain" -> fountain(count, radius, height, phase, timeSeconds);
            // Both names map to the same tail generator.
            case "comet", "trail" -> comet(count, radius, height, timeSeconds);
            case "wave" -> wave(count, radius, height, phase, layer.turns());
            case "orbit" -> orbit(count, radius, phase);
            case "atom" -> atom(count, radius, phase);
            case "galaxy" -> galaxy(count, radius, height, phase);
            case "lotus" -> lotus(count, radius, height, phase);
            case "butterfly" -> butterfly(count, radius, phase);
            case "snowflake" -> snowflake(count, radius, phase);
            case "phoenix" -> phoenix(count, radius, height, timeSeconds);
            case "lightning" -> lightning(count, radius, height, seed, timeSeconds);
            case "constellation" -> constellation(count, radius, height, phase);
            case "beam" -> beam(count, height);
            case "burst" -> burst(count, radius, height, seed, timeSeconds);
            case "infinity" -> infinity(count, radius, phase);
            case "stellar_core" -> stellarCore(count, radius, height, phase, timeSeconds);
            case "armillary" -> armillary(count, radius, height, phase);
            case "supernova" -> supernova(count, radius, height, seed, phase, timeSeconds);
            case "zodiac" -> zodiac(count, radius, height, phase);
            case "seraph_wings" -> seraphWings(count, radius, height, timeSeconds);
            case "quasar" -> quasar(count, radius, height, phase);
            case "world_tree" -> worldTree(count, radius, height, phase, timeSeconds);
            case "eden_bloom" -> edenBloom(count, radius, height, phase);
            case "life_stream" -> lifeStream(count, radius, height, phase);
            case "firefly_swarm" -> fireflySwarm(count, radius, height, seed, phase);
            case "crescent_moon" -> crescentMoon(count, radius, phase);
            case "dream_catcher" -> dreamCatcher(count, radius, phase);
            case "lucid_stairway" -> lucidStairway(count, radius, height, phase);
            case "dream_eye" -> dreamEye(count, radius, height, phase);
            case "oneiric_cloud" -> oneiricCloud(count, radius, height, seed, phase);
            case "taijitu" -> taijitu(count, radius, phase);
            case "taijitu_yang" -> taijituDomain(count, radius, phase, timeSeconds, true);
            case "taijitu_yin" -> taijituDomain(count, radius, phase, timeSeconds, false);
            case "dual_dragons" -> dualDragons(count, radius, height, phase, timeSeconds);
            // The sign of rotationSpeed picks the dragon's winding: a negative speed selects the
            // reversed, half-turn-offset form that dualDragons uses for its second half.
            case "sovereign_dragon" -> sovereignDragon(count, radius, height, phase, timeSeconds, layer.rotationSpeed() < 0.0);
            case "bagua" -> bagua(count, radius, phase);
            case "bagua_palace" -> baguaPalace(count, radius, height, phase);
            case "balance_koi" -> balanceKoi(count, radius, height, phase, timeSeconds);
            // As with sovereign_dragon, a negative rotationSpeed selects the reversed fish.
            case "spirit_koi" -> spiritKoi(count, radius, height, phase, timeSeconds, layer.rotationSpeed() < 0.0);
            case "meridian" -> meridian(count, radius, height, phase);
            case "wuji" -> wuji(count, radius, height, phase, timeSeconds);
            case "duality_rift" -> dualityRift(count, radius, height, phase, timeSeconds);
            case "duality_wings" -> dualityWings(count, radius, height, phase, timeSeconds);
            case "absolute_convergence" -> absoluteConvergence(count, radius, height, seed, phase, timeSeconds);
            // An unknown shape becomes a single point at the origin, which still goes through the
            // transforms below.
            default -> List.of(Vec3.ZERO);
        };

        // Tilt is a rotation about the X axis applied after the shape is built, so it leans the
        // whole figure forward or back.
        double tilt = Math.toRadians(layer.tiltDegrees());
        // The bob is one vertical offset shared by all points at this moment. It is added after
        // scaling, so scale does not change its size.
        double bob = layer.bobAmplitude() * Math.sin(timeSeconds * layer.bobSpeed() * TAU);
        ArrayList<Vec3> transformed = new ArrayList<>(points.size());
        for (int i = 0; i < points.size(); i++) {
            Vec3 point = points.get(i);
            // Every odd-indexed point has x negated before tilt, jitter and scale, so mirroring
            // acts in the shape's own frame.
            if (layer.mirror() && (i & 1) == 1) {
                point = new Vec3(-point.x, point.y, point.z);
            }
            // A zero tilt skips the rotation entirely.
            if (tilt != 0.0) {
                point = rotateX(point, tilt);
            }
            // Each axis gets an offset in [-jitter/2, jitter/2) from its own salt. The offsets
            // depend only on seed and index, not on time, so jittered points hold still from frame
            // to frame instead of shimmering.
            if (layer.jitter() > 0.0) {
                point = point.add(
                        (unit(seed, i, 71) - 0.5) * layer.jitter(),
                        (unit(seed, i, 83) - 0.5) * layer.jitter(),
                        (unit(seed, i, 97) - 0.5) * layer.jitter()
                );
            }
            // Per-axis scale stretches the finished figure; for example, scale (1, 2, 1) doubles
            // only the height. Bob is added to y after the stretch.
            point = new Vec3(
                    point.x * layer.scale().x(),
                    point.y * layer.scale().y() + bob,
                    point.z * layer.scale().z()
            );
            // NaN or infinite coordinates are left out, not passed on, which is one reason the
            // result can be shorter than count.
            if (finite(point)) {
                transformed.add(point);
            }
        }
        // List.copyOf returns an unmodifiable list, so callers cannot change the result.
        return List.copyOf(transformed);
    }

    /**
     * Scatters n points through an upright cylinder of radius r and height h. With rain set, each
     * height instead moves downward with time and wraps from the bottom back to the top.
     */
    private static List<Vec3> cloud(int n, double r, double h, long seed, boolean rain, double time) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Angle, radius and height use different salts, so each point gets three separate
            // draws.
            double angle = unit(seed, i, 1) * TAU;
            // Taking the square root of a uniform draw spreads points evenly by area over the
            // disc; without it they would crowd the center.
            double radial = Math.sqrt(unit(seed, i, 2)) * r;
            // For rain, each point starts at a seeded offset out of 1000 and advances 220 steps
            // per second, so it falls the full height in about 4.5 s. With h = 2, a draw of 0.25
            // and time 1: floorMod(250 + 220, 1000) = 470, so y = 1 - 0.47 * 2 = 0.06. floorMod
            // keeps the value in 0..999 even for negative time.
            double y = rain
                    ? h * 0.5 - (Math.floorMod((long) (unit(seed, i, 3) * 1000.0 + time * 220.0), 1000) / 1000.0) * h
                    : (unit(seed, i, 3) - 0.5) * h;
            out.add(new Vec3(Math.cos(angle) * radial, y, Math.sin(angle) * radial));
        }
        return out;
    }

    /**
     * Places n points evenly on a horizontal circle at height y, starting at phase; with n = 4
     * they sit a quarter turn apart.
     */
    private static List<Vec3> ring(int n, double r, double y, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double a = TAU * i / n + phase;
            o.add(new Vec3(Math.cos(a) * r, y, Math.sin(a) * r));
        }
        return o;
    }

    /**
     * Fills a flat disc in a sunflower pattern. Each point turns by the golden angle π(3 - √5) ≈
     * 2.40 rad from the last, and the radius r·√((i + 0.5)/n) gives every point an equal share of
     * area. For n = 4 the radii are about 0.35r, 0.61r, 0.79r and 0.94r.
     */
    private static List<Vec3> disc(int n, double r, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < n; i++) {
            double rr = r * Math.sqrt((i + 0.5) / n);
            double a = i * golden + phase;
            o.add(new Vec3(Math.cos(a) * rr, 0, Math.sin(a) * rr));
        }
        return o;
    }

    /**
     * Spreads n directions over a sphere by stepping y evenly from near 1 to near -1 and turning
     * by the golden angle each step; n = 2 gives y = 0.5 and -0.5. The result is an ellipsoid with
     * horizontal radius r and half-height h/2. As a shell every point sits on the surface;
     * otherwise each point is pulled inward by the cube root of a seeded draw, which spreads
     * points through the volume instead of crowding the center.
     */
    private static List<Vec3> sphere(int n, double r, double h, long seed, boolean shell) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < n; i++) {
            double y = 1.0 - 2.0 * (i + 0.5) / n;
            // The clamp at zero keeps rounding near the poles from taking the square root of a
            // negative number.
            double rr = Math.sqrt(Math.max(0, 1.0 - y * y));
            double a = golden * i;
            double fill = shell ? 1.0 : Math.cbrt(unit(seed, i, 8));
            o.add(new Vec3(Math.cos(a) * rr * r * fill, y * h * 0.5 * fill, Math.sin(a) * rr * r * fill));
        }
        return o;
    }

    /**
     * u runs over the midpoints (i + 0.5)/n, so the curve spans the height with no point exactly
     * on either end. turns counts full revolutions from bottom to top. Without fixedRadius, the
     * radius widens from 8% to 100% of r and the spiral flares out like a cone. doubled shifts odd
     * points half a turn, giving two strands opposite each other.
     */
    private static List<Vec3> spiral(int n, double r, double h, double turns, double phase, boolean fixedRadius, boolean doubled) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double u = (i + 0.5) / n;
            double a = u * TAU * turns + phase + (doubled && (i & 1) == 1 ? Math.PI : 0.0);
            double rr = fixedRadius ? r : r * (0.08 + 0.92 * u);
            o.add(new Vec3(Math.cos(a) * rr, (u - 0.5) * h, Math.sin(a) * rr));
        }
        return o;
    }

    /**
     * The same climbing spiral as the widening spiral, except the radius starts at 18% of r
     * instead of 8%, so the bottom stays more open.
     */
    private static List<Vec3> vortex(int n, double r, double h, double turns, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double u = (i + 0.5) / n;
            double a = u * TAU * turns + phase;
            double rr = r * (0.18 + 0.82 * u);
            o.add(new Vec3(Math.cos(a) * rr, (u - 0.5) * h, Math.sin(a) * rr));
        }
        return o;
    }

    /**
     * The major angle a walks evenly around the ring while the tube angle b jumps seven steps per
     * point, so points next to each other by index land at different spots around the tube. For n
     * = 10 and i = 3, (3 * 7) % 10 = 1, so b is a tenth of a turn. The tube radius is kept at 0.02
     * or more, so a zero thickness still shows a tube.
     */
    private static List<Vec3> torus(int n, double r, double thickness, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        double minor = Math.max(0.02, thickness);
        for (int i = 0; i < n; i++) {
            double a = TAU * i / n + phase;
            double b = TAU * ((i * 7) % n) / n;
            double rr = r + Math.cos(b) * minor;
            o.add(new Vec3(Math.cos(a) * rr, Math.sin(b) * minor, Math.sin(a) * rr));
        }
        return o;
    }

    /**
     * cos(5a) peaks five times per turn. Keeping only its positive part and raising it to the 8th
     * power turns those peaks into narrow spikes. At a = 0 the tooth value is 1 and y = 0.22h +
     * 0.35h = 0.57h; between teeth the points rest at 0.22h.
     */
    private static List<Vec3> crown(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double a = TAU * i / n + phase;
            double tooth = Math.pow(Math.max(0.0, Math.cos(a * 5.0)), 8.0);
            o.add(new Vec3(Math.cos(a) * r, h * 0.22 + tooth * h * 0.35, Math.sin(a) * r));
        }
        return o;
    }

    /**
     * Traces a heart curve in the XY plane, then spins it about the vertical axis by phase.
     * Dividing by 17 keeps the curve within about one unit before it is scaled by r: at t = π/2, x
     * is 16/17 ≈ 0.94, and at t = 0, y is 5/17 ≈ 0.29.
     */
    private static List<Vec3> heart(int n, double r, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double t = TAU * i / n;
            double x = 16.0 * Math.pow(Math.sin(t), 3.0) / 17.0;
            double y = (13.0 * Math.cos(t) - 5.0 * Math.cos(2.0 * t) - 2.0 * Math.cos(3.0 * t) - Math.cos(4.0 * t)) / 17.0;
            o.add(rotateY(new Vec3(x * r, y * r, 0), phase));
        }
        return o;
    }

    /**
     * Even indices build the left wing and odd ones the right, so pairs (0,1), (2,3) and so on
     * share a u. Both divisions are integer divisions before the result becomes a double: n = 5
     * gives u = 0, 0, 0.5, 0.5, 1. sin(uπ) makes the span widest mid-wing and zero at both ends.
     * The shared flap, with a period of about 1.26 s, is scaled by spread, so the widest points
     * move the most.
     */
    private static List<Vec3> wings(int n, double r, double h, double time) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int side = (i & 1) == 0 ? -1 : 1;
            double u = (i / 2) / Math.max(1.0, (n - 1) / 2);
            double spread = Math.sin(u * Math.PI) * r;
            double flap = Math.sin(time * 5.0) * 0.18;
            o.add(new Vec3(side * (r * 0.15 + spread), (u - 0.35) * h + spread * flap, Math.cos(u * Math.PI) * r * 0.2));
        }
        return o;
    }

    /**
     * A circle where every fourth point is pulled in to 45% of the radius, giving a regular
     * notched pattern around the ring.
     */
    private static List<Vec3> rune(int n, double r, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double u = (i + 0.5) / n;
            double a = TAU * u + phase;
            double rr = (i % 4 == 0 ? r * 0.45 : r);
            o.add(new Vec3(Math.cos(a) * rr, 0, Math.sin(a) * rr));
        }
        return o;
    }

    /**
     * Visits the polygon's corners in jumps of step and joins them as a closed path. With 5
     * corners and step 2 the order is 0, 2, 4, 1, 3, the five-pointed star; with 8 corners and
     * step 3 it is 0, 3, 6, 1, 4, 7, 2, 5.
     */
    private static List<Vec3> polygonStar(int n, double r, int vertices, int step, double phase) {
        ArrayList<Vec3> verts = new ArrayList<>();
        for (int i = 0; i < vertices; i++) {
            double a = TAU * ((i * step) % vertices) / vertices + phase;
            verts.add(new Vec3(Math.cos(a) * r, 0, Math.sin(a) * r));
        }
        return interpolatePath(n, verts, true);
    }

    private static List<Vec3> cube(int n, double r, double h) {
        // Corners 0 to 3 form the bottom square at y = -h/2 and corners 4 to 7 the top one; the
        // box is 2r wide in x and z and h tall.
        Vec3[] v = {
                new Vec3(-r, -h / 2, -r), new Vec3(r, -h / 2, -r), new Vec3(r, -h / 2, r), new Vec3(-r, -h / 2, r),
                new Vec3(-r, h / 2, -r), new Vec3(r, h / 2, -r), new Vec3(r, h / 2, r), new Vec3(-r, h / 2, r)
        };
        // Bottom four edges first, then the top four, then the four uprights.
        int[][] e = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int[] edge = e[i % e.length];
            // Each pass around the twelve edges puts one more point on every edge, spread evenly
            // over the passes that n needs.
            double u = (i / e.length + 0.5) / Math.ceil((double) n / e.length);
            // With n = 24 there are two passes, so indices 0 to 11 sit at u = 0.25 along their
            // edges and indices 12 to 23 at u = 0.75.
            o.add(lerp(v[edge[0]], v[edge[1]], u));
        }
        return o;
    }

    /**
     * Points climb the height evenly while their angle jumps seven steps around the circle per
     * index, so the wall fills in as a scattered lattice instead of one helix line.
     */
    private static List<Vec3> cylinder(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double u = (i + 0.5) / n;
            double a = TAU * ((i * 7) % n) / n + phase;
            o.add(new Vec3(Math.cos(a) * r, (u - 0.5) * h, Math.sin(a) * r));
        }
        return o;
    }

    /**
     * Uses the same scattering as cylinder, but the radius shrinks linearly with height, from r at
     * the bottom to 0 at the top.
     */
    private static List<Vec3> cone(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double u = (i + 0.5) / n;
            double a = TAU * ((i * 7) % n) / n + phase;
            double rr = r * (1.0 - u);
            o.add(new Vec3(Math.cos(a) * rr, (u - 0.5) * h, Math.sin(a) * rr));
        }
        return o;
    }

    /**
     * Each point rides an arc that leaves the bottom center, reaches radius r and height h/2 at
     * mid-cycle, and comes back. The cycle advances 350 of 1000 steps per second, about 2.9 s per
     * arc. Each index starts at its own fraction i/n of the cycle, so the arcs are always partly
     * filled.
     */
    private static List<Vec3> fountain(int n, double r, double h, double phase, double time) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double u = Math.floorMod((long) (i * 1000.0 / n + time * 350.0), 1000) / 1000.0;
            // Points cycle through max(4, n/4) jet directions; for n = 20 that is 5 directions a
            // fifth of a turn apart.
            double a = TAU * (i % Math.max(4.0, n / 4.0)) / Math.max(4.0, n / 4.0) + phase;
            double rr = Math.sin(Math.PI * u) * r;
            double y = -h * 0.5 + Math.sin(Math.PI * u) * h;
            o.add(new Vec3(Math.cos(a) * rr, y, Math.sin(a) * rr));
        }
        return o;
    }

    /**
     * A tail that runs from the origin along negative z out to 2r, with u = 0 at the head.
     * Sideways sway grows along the tail, and both the sway and a small vertical ripple move with
     * time. For n = 1 the clamped divisor puts the single point at the head.
     */
    private static List<Vec3> comet(int n, double r, double h, double time) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double u = (double) i / Math.max(1, n - 1);
            o.add(new Vec3(Math.sin(i * 1.7 + time * 5.0) * r * 0.12 * u, Math.sin(i + time * 3.0) * h * 0.03, -u * r * 2.0));
        }
        return o;
    }

    /**
     * A line from x = -r to r with a vertical sine of amplitude 0.4h; turns sets how many full
     * waves fit along it, and phase slides them sideways.
     */
    private static List<Vec3> wave(int n, double r, double h, double phase, double turns) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double u = (double) i / Math.max(1, n - 1);
            double x = (u - 0.5) * r * 2.0;
            double y = Math.sin(u * TAU * turns + phase) * h * 0.4;
            o.add(new Vec3(x, y, 0));
        }
        return o;
    }

    /**
     * A horizontal ring whose height rises and falls twice per revolution by up to a quarter of r,
     * giving a saddle-shaped loop.
     */
    private static List<Vec3> orbit(int n, double r, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double a = TAU * i / n + phase;
            o.add(new Vec3(Math.cos(a) * r, Math.sin(a * 2.0) * r * 0.25, Math.sin(a) * r));
        }
        return o;
    }

    /**
     * The angle runs three turns across the n points while the plane cycles through flat, +60° and
     * -60° about the X axis, so each index lands on one of three crossing orbits.
     */
    private static List<Vec3> atom(int n, double r, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double a = TAU * i / n * 3.0 + phase;
            Vec3 p = new Vec3(Math.cos(a) * r, 0, Math.sin(a) * r);
            int plane = i % 3;
            if (plane == 1) {
                p = rotateX(p, Math.PI / 3.0);
            }
            if (plane == 2) {
                p = rotateX(p, -Math.PI / 3.0);
            }
            o.add(p);
        }
        return o;
    }

    /**
     * Four arms take points in turn, each arm a quarter turn from the last, and every point winds
     * 2.5 turns from center to edge as u grows. √u spreads points evenly by area, and the height
     * span is only 12% of h, which keeps the disk thin.
     */
    private static List<Vec3> galaxy(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        int arms = 4;
        for (int i = 0; i < n; i++) {
            double u = (i + 0.5) / n;
            double arm = i % arms;
            double a = phase + arm * TAU / arms + u * TAU * 2.5;
            double rr = r * Math.sqrt(u);
            o.add(new Vec3(Math.cos(a) * rr, (u - 0.5) * h * 0.12, Math.sin(a) * rr));
        }
        return o;
    }

    /**
     * |sin 4a| peaks eight times per turn, so the radius swings between 25% and 100% of r to form
     * eight petals. Each petal tip also rises by up to 0.18h above the base at -0.2h.
     */
    private static List<Vec3> lotus(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double a = TAU * i / n + phase;
            double petal = Math.abs(Math.sin(a * 4.0));
            double rr = r * (0.25 + 0.75 * petal);
            o.add(new Vec3(Math.cos(a) * rr, -h * 0.2 + petal * h * 0.18, Math.sin(a) * rr));
        }
        return o;
    }

    /**
     * t covers two full turns and f is a polar radius that loops in and out around the origin,
     * drawing winged lobes in the XY plane. The 0.22 factor scales the curve to about r before it
     * spins about the vertical axis by phase.
     */
    private static List<Vec3> butterfly(int n, double r, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double t = TAU * i / n * 2.0;
            double f = Math.exp(Math.cos(t)) - 2.0 * Math.cos(4.0 * t) - Math.pow(Math.sin(t / 12.0), 5.0);
            Vec3 p = new Vec3(Math.sin(t) * f * r * 0.22, Math.cos(t) * f * r * 0.22, 0);
            o.add(rotateY(p, phase));
        }
        return o;
    }

    /**
     * Six arms take points in turn, and u measures distance out along an arm. Points at position 6
     * or above within each block of twelve carry a sideways wiggle of two full sine cycles per
     * arm, so alternate passes draw side branches. For example, i = 7 lies on arm 1 with a branch
     * offset, while i = 1 lies on arm 1 without one.
     */
    private static List<Vec3> snowflake(int n, double r, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int arm = i % 6;
            double u = (i / 6.0) / Math.max(1.0, n / 6.0);
            double a = phase + arm * TAU / 6.0;
            double branch = (i % 12 >= 6) ? Math.sin(u * Math.PI * 4.0) * r * 0.12 : 0.0;
            o.add(new Vec3(
                    Math.cos(a) * r * u + Math.cos(a + Math.PI / 2.0) * branch,
                    0,
                    Math.sin(a) * r * u + Math.sin(a + Math.PI / 2.0) * branch
            ));
        }
        return o;
    }

    /**
     * The first three quarters of the points form two wings, alternating left and right, that bob
     * together over time. The last quarter forms a tail that trails back along negative z and
     * drops by up to 0.7h, waving sideways.
     */
    private static List<Vec3> phoenix(int n, double r, double h, double time) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double u = (i + 0.5) / n;
            if (i < n * 3 / 4) {
                int side = (i & 1) == 0 ? -1 : 1;
                // v runs from 0 to about 1 across each wing; its divisor is the number of points
                // per side, three eighths of n.
                double v = (i / 2.0) / Math.max(1.0, n * 3 / 8.0);
                o.add(new Vec3(
                        side * Math.sin(v * Math.PI) * r,
                        (v - 0.3) * h + Math.sin(time * 4.0) * r * 0.08,
                        Math.cos(v * Math.PI) * r * 0.18
                ));
            } else {
                // u is at least 0.75 here, so v starts near 0 where the tail meets the wings and
                // reaches about 1 at the tail tip.
                double v = (u - 0.75) * 4.0;
                o.add(new Vec3(Math.sin(v * TAU + time * 3.0) * r * 0.2, -v * h * 0.7, -v * r));
            }
        }
        return o;
    }

    /**
     * Every point with the same floor(7u) shares one seeded x and z, so the bolt is a stack of
     * jagged steps from h/2 down to -h/2; u = 0.5, for example, falls in band 3. Adding floor(time
     * * 2) to the seed redraws all offsets twice per second, which makes the bolt jump.
     */
    private static List<Vec3> lightning(int n, double r, double h, long seed, double time) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double u = (double) i / Math.max(1, n - 1);
            double segment = Math.floor(u * 7.0);
            double x = (unit(seed + (long) (time * 2.0), (int) segment, 41) - 0.5) * r * 0.8;
            double z = (unit(seed + (long) (time * 2.0), (int) segment, 43) - 0.5) * r * 0.8;
            o.add(new Vec3(x, h * 0.5 - u * h, z));
        }
        return o;
    }

    /**
     * Ten fixed star positions in a unit box are stretched by r across and h/2 up, spun by phase,
     * and joined as a closed path, so the points run along the lines between stars.
     */
    private static List<Vec3> constellation(int n, double r, double h, double phase) {
        List<Vec3> stars = List.of(
                new Vec3(-0.92, 0.10, 0.0), new Vec3(-0.58, 0.68, 0.12), new Vec3(-0.18, 0.34, -0.10),
                new Vec3(0.06, 0.92, 0.08), new Vec3(0.32, 0.18, -0.12), new Vec3(0.78, 0.62, 0.10),
                new Vec3(0.94, -0.18, 0.0), new Vec3(0.43, -0.52, -0.08), new Vec3(-0.05, -0.28, 0.12),
                new Vec3(-0.63, -0.65, 0.0)
        );
        ArrayList<Vec3> scaled = new ArrayList<>();
        for (Vec3 p : stars) {
            scaled.add(rotateY(new Vec3(p.x * r, p.y * h * 0.5, p.z * r), phase));
        }
        return interpolatePath(n, scaled, true);
    }

    /**
     * A vertical line of n points from -h/2 to h/2; with n = 1 the clamped divisor puts the single
     * point at -h/2.
     */
    private static List<Vec3> beam(int n, double h) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            o.add(new Vec3(0, ((double) i / Math.max(1, n - 1) - 0.5) * h, 0));
        }
        return o;
    }

    /**
     * Sends each point in a seeded direction. A y uniform in [-1, 1] combined with a uniform angle
     * spreads directions evenly over a sphere. progress swings between 0.35 and 1 with a period of
     * about 2.1 s, so the cloud grows and shrinks, and each point's own distance is 40% to 100% of
     * r times progress.
     */
    private static List<Vec3> burst(int n, double r, double h, long seed, double time) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        double progress = 0.35 + 0.65 * ((Math.sin(time * 3.0) + 1.0) / 2.0);
        for (int i = 0; i < n; i++) {
            double y = unit(seed, i, 51) * 2.0 - 1.0;
            double a = unit(seed, i, 52) * TAU;
            double rr = Math.sqrt(1.0 - y * y);
            double distance = r * progress * (0.4 + 0.6 * unit(seed, i, 53));
            o.add(new Vec3(Math.cos(a) * rr * distance, y * h * 0.5 * progress, Math.sin(a) * rr * distance));
        }
        return o;
    }

    /**
     * A figure eight in the XY plane. The sin² term in the denominator pinches the middle, so the
     * curve crosses the origin at t = π/2 and reaches ±r at t = 0 and π.
     */
    private static List<Vec3> infinity(int n, double r, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double t = TAU * i / n;
            double den = 1.0 + Math.pow(Math.sin(t), 2.0);
            Vec3 p = new Vec3(r * Math.cos(t) / den, r * Math.sin(t) * Math.cos(t) / den, 0);
            o.add(rotateY(p, phase));
        }
        return o;
    }

    /**
     * A golden-angle sphere whose points are pushed out by ray. Most points stay near 0.38 of the
     * radius because a sine raised to the 7th power is small except near its peaks, so only a few
     * points form long spikes, and these shift with time. breath adds a ±10% pulse timed
     * differently for each index.
     */
    private static List<Vec3> stellarCore(int n, double r, double h, double phase, double time) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < n; i++) {
            double y = 1.0 - 2.0 * (i + 0.5) / n;
            double rr = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double a = golden * i + phase;
            double ray = 0.38 + 0.62 * Math.pow(Math.abs(Math.sin(i * 2.399963 + time * 1.7)), 7.0);
            double breath = 0.9 + 0.1 * Math.sin(time * 4.2 + i * 0.7);
            o.add(new Vec3(
                    Math.cos(a) * rr * r * ray * breath,
                    y * h * 0.5 * ray * breath,
                    Math.sin(a) * rr * r * ray * breath
            ));
        }
        return o;
    }

    /**
     * Five rings share the points in turn: ring i % 5 takes the point and i / 5 sets its place
     * along that ring, with per = ceil(n / 5) places per ring. Even rings spin with phase and odd
     * rings against it. Each ring is tilted about X by its own angle, then about Z by a slowly
     * precessing amount. Heights are squashed by h/(2r) but never below 35%, and the tiny addend
     * stops r = 0 from dividing by zero; r = 1 and h = 1 give 0.5.
     */
    private static List<Vec3> armillary(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        int rings = 5;
        int per = Math.max(1, (n + rings - 1) / rings);
        for (int i = 0; i < n; i++) {
            int ring = i % rings;
            double a = TAU * (i / rings) / per + phase * (ring % 2 == 0 ? 1.0 : -1.0);
            Vec3 p = new Vec3(Math.cos(a) * r, 0, Math.sin(a) * r);
            double tilt = switch (ring) {
                case 0 -> 0.0;
                case 1 -> Math.PI / 3.0;
                case 2 -> -Math.PI / 3.0;
                case 3 -> Math.PI / 2.0;
                default -> Math.PI / 5.0;
            };
            p = rotateX(p, tilt);
            p = rotateZ(p, phase * 0.23 + ring * 0.17);
            o.add(new Vec3(p.x, p.y * Math.max(0.35, h / (r * 2.0 + 0.0001)), p.z));
        }
        return o;
    }

    /**
     * Points are dealt in turn to 8 to 20 rays, using n/2 clamped to that range: n = 10 gives 8
     * rays and n = 100 gives 20. steps is how many points each ray holds. Each ray's direction
     * comes from the seed, so rays keep their directions over time while bloom swings their length
     * between 35% and 100% about every 2.9 s. curl turns points farther out on a ray a little
     * more, which bends the rays.
     */
    private static List<Vec3> supernova(int n, double r, double h, long seed, double phase, double time) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        int rays = Math.max(8, Math.min(20, n / 2));
        int steps = Math.max(1, (n + rays - 1) / rays);
        double bloom = 0.35 + 0.65 * ((Math.sin(time * 2.2) + 1.0) * 0.5);
        for (int i = 0; i < n; i++) {
            int ray = i % rays;
            int step = i / rays;
            double y = unit(seed, ray, 121) * 2.0 - 1.0;
            double a = unit(seed, ray, 122) * TAU + phase;
            double flat = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double distance = r * bloom * (0.18 + 0.82 * (step + 1) / steps);
            double curl = ((double) step / steps) * 0.22;
            o.add(new Vec3(
                    Math.cos(a + curl) * flat * distance,
                    y * h * 0.5 * bloom * (0.25 + 0.75 * (step + 1) / steps),
                    Math.sin(a + curl) * flat * distance
            ));
        }
        return o;
    }

    /**
     * Builds twelve nodes on a closed loop. Every third node sits at full radius and the rest at
     * 88% or 78% by parity, for example i = 1 at 0.88r and i = 2 at 0.78r. Each node gets its own
     * height wobble, and interpolatePath fills the loop between nodes.
     */
    private static List<Vec3> zodiac(int n, double r, double h, double phase) {
        ArrayList<Vec3> nodes = new ArrayList<>(12);
        for (int i = 0; i < 12; i++) {
            double a = TAU * i / 12.0 + phase;
            double radial = r * (i % 3 == 0 ? 1.0 : 0.78 + (i % 2) * 0.1);
            double y = Math.sin(i * 2.17 + phase * 0.35) * h * 0.22;
            nodes.add(new Vec3(Math.cos(a) * radial, y, Math.sin(a) * radial));
        }
        return interpolatePath(n, nodes, true);
    }

    /**
     * Six wings in three tiers share the points in turn; wing / 2 gives the tier and the parity of
     * wing gives the side. Each lower tier is 14% shorter, sits lower and further back, and flaps
     * 0.8 rad out of step with the tier above. per is the number of points per wing, and u runs
     * from 0 to 1 along each wing.
     */
    private static List<Vec3> seraphWings(int n, double r, double h, double time) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        int wings = 6;
        int per = Math.max(1, (n + wings - 1) / wings);
        for (int i = 0; i < n; i++) {
            int wing = i % wings;
            int tier = wing / 2;
            int side = (wing & 1) == 0 ? -1 : 1;
            double u = Math.min(1.0, (double) (i / wings) / Math.max(1, per - 1));
            double arc = Math.sin(u * Math.PI);
            double flap = Math.sin(time * 3.4 + tier * 0.8) * (0.09 + tier * 0.025);
            double span = r * (1.0 - tier * 0.14);
            double x = side * (r * 0.12 + arc * span);
            double y = (u - 0.34 - tier * 0.08) * h + arc * span * flap;
            double z = -tier * r * 0.14 + Math.cos(u * Math.PI) * r * (0.14 + tier * 0.035);
            o.add(new Vec3(x, y, z));
        }
        return o;
    }

    /**
     * Even points form the lower jet and odd points the upper one, each reaching h/2 from the
     * center. The jets twist in opposite directions, three turns each, and the waist narrows from
     * 20% of r at the center to 6% at the tips.
     */
    private static List<Vec3> quasar(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int side = (i & 1) == 0 ? -1 : 1;
            double u = ((i / 2.0) + 0.5) / Math.max(1.0, n / 2.0);
            double a = phase + u * TAU * 3.0 * side;
            double waist = r * (0.20 - 0.14 * u);
            o.add(new Vec3(Math.cos(a) * waist, side * u * h * 0.5, Math.sin(a) * waist));
        }
        return o;
    }

    /**
     * Splits the points into a trunk (a quarter, at least 2), a crown (a half, at least 2) and
     * roots (the rest). For small n the first two groups can use up every point: n = 3 gives two
     * trunk points, one crown point and no roots.
     */
    private static List<Vec3> worldTree(int n, double r, double h, double phase, double time) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        int trunk = Math.max(2, n / 4);
        int crown = Math.max(2, n / 2);
        for (int i = 0; i < n; i++) {
            if (i < trunk) {
                double u = (double) i / Math.max(1, trunk - 1);
                // The trunk is a thin 1.4-turn spiral from the base at -h/2 up to 0.22h.
                double a = phase + u * TAU * 1.4;
                o.add(new Vec3(Math.cos(a) * r * 0.055, -h * 0.5 + u * h * 0.72, Math.sin(a) * r * 0.055));
            } else if (i < trunk + crown) {
                int j = i - trunk;
                // Crown points go to eight branches in turn. Each branch arcs up to about 0.36h
                // and sways sideways over time, and odd branches are lifted slightly.
                int branch = j % 8;
                double u = (j / 8.0 + 0.5) / Math.max(1.0, crown / 8.0);
                double a = phase + branch * TAU / 8.0 + u * 0.32 * Math.sin(time * 0.8 + branch);
                double radial = r * (0.16 + 0.84 * u);
                o.add(new Vec3(Math.cos(a) * radial, -h * 0.02 + Math.sin(u * Math.PI) * h * 0.38 + (branch % 2) * h * 0.035, Math.sin(a) * radial));
            } else {
                int j = i - trunk - crown;
                // Roots also use eight directions, spreading from 8% to 100% of r just above the
                // base and turning slightly backward as they extend.
                int root = j % 8;
                double u = (j / 8.0 + 0.5) / Math.max(1.0, (n - trunk - crown) / 8.0);
                double a = phase + root * TAU / 8.0 - u * 0.28;
                double radial = r * (0.08 + 0.92 * u);
                o.add(new Vec3(Math.cos(a) * radial, -h * 0.5 + Math.sin(u * Math.PI) * h * 0.055, Math.sin(a) * radial));
            }
        }
        return o;
    }

    /**
     * Points rotate through three tiers; each tier is 16% smaller, 0.1h higher and turned 0.23 rad
     * from the one below. Within a tier, the eight-lobed |sin 4a| sets both how far a petal
     * reaches and how high its tip lifts.
     */
    private static List<Vec3> edenBloom(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int tier = i % 3;
            double a = TAU * (i / 3.0) / Math.max(1.0, n / 3.0) + phase + tier * 0.23;
            double petal = Math.abs(Math.sin(a * 4.0));
            double radial = r * (0.18 + 0.82 * petal) * (1.0 - tier * 0.16);
            o.add(new Vec3(Math.cos(a) * radial, -h * 0.28 + tier * h * 0.10 + petal * h * 0.18, Math.sin(a) * radial));
        }
        return o;
    }

    /**
     * Three strands share the points in turn, a third of a turn apart. The middle strand (index 1)
     * winds the opposite way, and each strand's radius moves between 32% and 64% of r along the
     * height.
     */
    private static List<Vec3> lifeStream(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int stream = i % 3;
            double u = ((i / 3.0) + 0.5) / Math.max(1.0, n / 3.0);
            double a = phase + stream * TAU / 3.0 + u * TAU * (2.3 + stream * 0.25) * (stream == 1 ? -1 : 1);
            double radial = r * (0.48 + 0.16 * Math.sin(u * TAU * 2.0 + stream));
            o.add(new Vec3(Math.cos(a) * radial, (u - 0.5) * h, Math.sin(a) * radial));
        }
        return o;
    }

    /**
     * Every firefly has its own seeded angle, radius and height. lane sets how strongly phase
     * turns each one, from 0.55 to 1.25 times phase, so they circle at different speeds. A small
     * sine keyed on angle and index adds vertical drift.
     */
    private static List<Vec3> fireflySwarm(int n, double r, double h, long seed, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double lane = 0.3 + 0.7 * unit(seed, i, 141);
            double a = unit(seed, i, 142) * TAU + phase * (0.25 + lane);
            double radial = r * Math.sqrt(unit(seed, i, 143));
            double y = (unit(seed, i, 144) - 0.5) * h + Math.sin(a * 2.0 + i) * h * 0.06;
            o.add(new Vec3(Math.cos(a) * radial, y, Math.sin(a) * radial));
        }
        return o;
    }

    /**
     * The first half of the points trace an arc of radius r centered on the origin, and the second
     * half a smaller arc of 0.68r shifted 0.28r toward +x. Both run from t = -0.72π to 0.72π, so
     * the gap between the two arcs forms the crescent. The shape lies in the XY plane before it
     * spins by phase.
     */
    private static List<Vec3> crescentMoon(int n, double r, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        int half = Math.max(1, n / 2);
        for (int i = 0; i < n; i++) {
            boolean inner = i >= half;
            double u = (double) (inner ? i - half : i) / Math.max(1, (inner ? n - half : half) - 1);
            double t = -Math.PI * 0.72 + u * Math.PI * 1.44;
            double x = (inner ? r * 0.28 : 0.0) + Math.cos(t) * r * (inner ? 0.68 : 1.0);
            double y = Math.sin(t) * r;
            o.add(rotateY(new Vec3(x, y, 0), phase));
        }
        return o;
    }

    /**
     * Points go first to the hoop, then to eight spokes, then to a three-turn spiral web from 18%
     * to 90% of r, all in the XY plane. The hoop and the spokes each take at least 8 points, so
     * for small n the hoop can take every point: n = 5 gives five hoop points spanning half a
     * turn.
     */
    private static List<Vec3> dreamCatcher(int n, double r, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        int hoop = Math.max(8, n / 3);
        int spokes = Math.max(8, n / 4);
        for (int i = 0; i < n; i++) {
            Vec3 p;
            if (i < hoop) {
                double a = TAU * i / hoop;
                p = new Vec3(Math.cos(a) * r, Math.sin(a) * r, 0);
            } else if (i < hoop + spokes) {
                int j = i - hoop;
                int ray = j % 8;
                double u = (j / 8.0 + 0.5) / Math.max(1.0, spokes / 8.0);
                double a = ray * TAU / 8.0;
                p = new Vec3(Math.cos(a) * r * u, Math.sin(a) * r * u, 0);
            } else {
                int j = i - hoop - spokes;
                int total = Math.max(1, n - hoop - spokes);
                double u = (j + 0.5) / total;
                double a = u * TAU * 3.0;
                double rr = r * (0.18 + 0.72 * u);
                p = new Vec3(Math.cos(a) * rr, Math.sin(a) * rr, 0);
            }
            o.add(rotateY(p, phase));
        }
        return o;
    }

    /**
     * Twelve steps go once around the circle, climbing evenly from -h/2 to h/2 and moving 3.5% of
     * r outward per step. Points fill the steps in turn, and across spreads each step's points
     * over a tread 0.24r wide centered on that step's radius.
     */
    private static List<Vec3> lucidStairway(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        int steps = 12;
        int per = Math.max(1, (n + steps - 1) / steps);
        for (int i = 0; i < n; i++) {
            int step = i % steps;
            double across = ((double) (i / steps) / Math.max(1, per - 1)) - 0.5;
            double a = phase + step * TAU / steps;
            double radial = r * (0.48 + step * 0.035) + across * r * 0.24;
            o.add(new Vec3(Math.cos(a) * radial, -h * 0.5 + step * h / (steps - 1.0), Math.sin(a) * radial));
        }
        return o;
    }

    /**
     * Half the points (at least 4) outline the eye, a third (at least 3) form an iris ellipse, and
     * the rest form a small pupil. On the outline, signum(cos t) flips the sign of y wherever x is
     * negative, so the points still lie on an ellipse with half-width r and half-height 0.22h.
     */
    private static List<Vec3> dreamEye(int n, double r, double h, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        int lid = Math.max(4, n / 2);
        int iris = Math.max(3, n / 3);
        for (int i = 0; i < n; i++) {
            Vec3 p;
            if (i < lid) {
                double t = TAU * i / lid;
                double x = Math.cos(t) * r;
                double y = Math.sin(t) * h * 0.22 * Math.signum(Math.cos(t));
                p = new Vec3(x, y, 0);
            } else if (i < lid + iris) {
                double t = TAU * (i - lid) / iris;
                p = new Vec3(Math.cos(t) * r * 0.36, Math.sin(t) * h * 0.18, 0);
            } else {
                double t = TAU * (i - lid - iris) / Math.max(1, n - lid - iris);
                p = new Vec3(Math.cos(t) * r * 0.10, Math.sin(t) * h * 0.16, 0);
            }
            o.add(rotateY(p, phase));
        }
        return o;
    }

    /**
     * Five lobes sit on a circle of 0.42r that turns with phase, and points are dealt to them in
     * turn. Each lobe's own radius grows with its index from 0.18r to 0.98r, odd lobes swirl
     * backward at 0.7 of phase, and seeded heights spread over 45% of h.
     */
    private static List<Vec3> oneiricCloud(int n, double r, double h, long seed, double phase) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int lobe = i % 5;
            double a = unit(seed, i, 151) * TAU + phase * (lobe % 2 == 0 ? 1.0 : -0.7);
            double local = r * (0.18 + 0.22 * lobe);
            double radial = local * Math.sqrt(unit(seed, i, 152));
            double cx = Math.cos(phase + lobe * TAU / 5.0) * r * 0.42;
            double cz = Math.sin(phase + lobe * TAU / 5.0) * r * 0.42;
            double y = (unit(seed, i, 153) - 0.5) * h * 0.45 + Math.sin(lobe + phase) * h * 0.08;
            o.add(new Vec3(cx + Math.cos(a) * radial, y, cz + Math.sin(a) * radial));
        }
        return o;
    }

    /**
     * The outer circle and the S-shaped divider each take two fifths of the points (at least 8
     * each). The rest form two small eye circles at z = ±r/2, chosen by index parity. The divider
     * runs along z from -r to r while x follows one full sine of amplitude 0.31r.
     */
    private static List<Vec3> taijitu(int n, double r, double phase) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        int outer = Math.max(8, (n * 2) / 5);
        int divider = Math.max(8, (n * 2) / 5);
        for (int i = 0; i < n; i++) {
            Vec3 point;
            if (i < outer) {
                double angle = TAU * i / outer;
                point = new Vec3(Math.cos(angle) * r, 0.0, Math.sin(angle) * r);
            } else if (i < outer + divider) {
                double u = (double) (i - outer) / Math.max(1, divider - 1);
                double z = (u * 2.0 - 1.0) * r;
                point = new Vec3(Math.sin(u * TAU) * r * 0.31, 0.0, z);
            } else {
                int j = i - outer - divider;
                int remaining = Math.max(1, n - outer - divider);
                int seed = j & 1;
                double angle = TAU * (j / 2.0) / Math.max(1.0, remaining / 2.0);
                double seedRadius = r * 0.105;
                double z = (seed == 0 ? -0.5 : 0.5) * r;
                point = new Vec3(Math.cos(angle) * seedRadius, 0.0, z + Math.sin(angle) * seedRadius);
            }
            out.add(rotateY(point, phase));
        }
        return out;
    }

    /**
     * Fills one half of the yin-yang disc rather than its outline. Candidates spread over the disc
     * in a sunflower pattern are kept only if they fall on the requested side of the S curve x =
     * 0.43r·sin(πz/r). Inside the two eye discs of radius 0.115r, at (0.43r, 0.5r) and (-0.43r,
     * -0.5r), the side is swapped. The loop stops at n kept points or after 40n candidates, so the
     * list can be shorter than n.
     */
    private static List<Vec3> taijituDomain(int n, double r, double phase, double time, boolean yang) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int candidate = 0; out.size() < n && candidate < n * 40; candidate++) {
            // Taking fract of (candidate + 0.5) times a fixed constant gives values spread over
            // [0, 1), and the square root turns them into radii spread evenly by area.
            double radial = r * Math.sqrt(fract((candidate + 0.5) * 0.6180339887498949));
            double angle = candidate * golden;
            double x = Math.cos(angle) * radial;
            double z = Math.sin(angle) * radial;
            // The max guard stops r = 0 from dividing by zero. At z = r/2 the divider lies at x =
            // 0.43r, which is exactly the center of the upper eye.
            double divider = r * 0.43 * Math.sin(Math.PI * z / Math.max(0.0001, r));
            boolean pointIsYang = x >= divider;
            double upperEyeX = r * 0.43;
            double lowerEyeX = -r * 0.43;
            double eyeRadius = r * 0.115;
            if (distanceSquared(x, z, upperEyeX, r * 0.5) <= eyeRadius * eyeRadius
                    || distanceSquared(x, z, lowerEyeX, -r * 0.5) <= eyeRadius * eyeRadius) {
                pointIsYang = !pointIsYang;
            }
            if (pointIsYang == yang) {
                // A small vertical wave, at most 2.5% of r and different for each candidate, gives
                // the filled face a slight ripple that moves with time.
                double depth = Math.sin(time * 1.7 + candidate * 0.41) * r * 0.025;
                out.add(rotateY(new Vec3(x, depth, z), phase));
            }
        }
        return out;
    }

    /**
     * When n is odd the yang dragon takes the larger half: n = 5 gives 3 and 2. Both dragons share
     * phase and time, and the yin dragon runs the other way, starting half a turn around.
     */
    private static List<Vec3> dualDragons(int n, double r, double h, double phase, double time) {
        int yangCount = (n + 1) / 2;
        ArrayList<Vec3> out = new ArrayList<>(n);
        out.addAll(sovereignDragon(yangCount, r, h, phase, time, false));
        out.addAll(sovereignDragon(n - yangCount, r, h, phase, time, true));
        return out;
    }

    /**
     * Splits n points at rounded fractions: body up to 58%, head up to 72%, horns up to 82%,
     * whiskers up to 91%, and fins for the rest. n = 100 gives 58, 14, 10, 9 and 9 points. For n =
     * 1 every boundary collapses to 1, so the single point is body. Each Math.max keeps the
     * boundaries in order. The yin form runs its spine the opposite way and starts half a turn
     * around.
     */
    private static List<Vec3> sovereignDragon(int n, double r, double h, double phase, double time, boolean yin) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        int bodyEnd = Math.max(1, (int) Math.round(n * 0.58));
        int headEnd = Math.max(bodyEnd, (int) Math.round(n * 0.72));
        int hornEnd = Math.max(headEnd, (int) Math.round(n * 0.82));
        int whiskerEnd = Math.max(hornEnd, (int) Math.round(n * 0.91));
        double direction = yin ? -1.0 : 1.0;
        double polarity = yin ? Math.PI : 0.0;
        for (int i = 0; i < n; i++) {
            if (i < bodyEnd) {
                int lane = i % 4;
                // Body points are dealt to four lanes around the spine. u is the position along
                // the spine from tail (0) to head (1); each lane twists five times along the body
                // while the thickness grows from 2.5% to 8% of r.
                double u = (i / 4.0 + 0.5) / Math.max(1.0, bodyEnd / 4.0);
                DragonFrame frame = dragonFrame(r, h, phase + polarity, time, direction, u);
                double thickness = r * (0.025 + 0.055 * u);
                double laneAngle = lane * Math.PI / 2.0 + u * TAU * 5.0;
                out.add(frame.center
                        .add(frame.radial.scale(Math.cos(laneAngle) * thickness))
                        .add(0.0, Math.sin(laneAngle) * thickness, 0.0));
            } else if (i < headEnd) {
                int j = i - bodyEnd;
                int total = Math.max(1, headEnd - bodyEnd);
                // The head is a small golden-angle ellipsoid built in the frame at the spine's
                // end: 0.13r along radial, 0.10r along tangent and 0.055h tall.
                DragonFrame head = dragonFrame(r, h, phase + polarity, time, direction, 1.0);
                double y = 1.0 - 2.0 * (j + 0.5) / total;
                double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                double a = j * Math.PI * (3.0 - Math.sqrt(5.0));
                out.add(head.center
                        .add(head.radial.scale(Math.cos(a) * ring * r * 0.13))
                        .add(head.tangent.scale(Math.sin(a) * ring * r * 0.10))
                        .add(0.0, y * h * 0.055, 0.0));
            } else if (i < hornEnd) {
                int j = i - headEnd;
                int total = Math.max(1, hornEnd - headEnd);
                // Horns come in left and right pairs, growing from the head outward along the
                // tangent, back along the radial, and upward with a bump in the middle.
                int side = (j & 1) == 0 ? -1 : 1;
                double u = (j / 2.0 + 0.5) / Math.max(1.0, total / 2.0);
                DragonFrame head = dragonFrame(r, h, phase + polarity, time, direction, 1.0);
                out.add(head.center
                        .add(head.tangent.scale(side * r * (0.08 + 0.19 * u)))
                        .add(head.radial.scale(-r * 0.23 * u))
                        .add(0.0, h * (0.055 * u + 0.07 * Math.sin(u * Math.PI)), 0.0));
            } else if (i < whiskerEnd) {
                int j = i - hornEnd;
                int total = Math.max(1, whiskerEnd - hornEnd);
                // Whiskers also alternate sides and reach wider than the horns, up to 0.74r, with
                // a ripple that moves over time.
                int side = (j & 1) == 0 ? -1 : 1;
                double u = (j / 2.0 + 0.5) / Math.max(1.0, total / 2.0);
                DragonFrame head = dragonFrame(r, h, phase + polarity, time, direction, 1.0);
                out.add(head.center
                        .add(head.tangent.scale(side * r * (0.12 + 0.62 * u)))
                        .add(head.radial.scale(r * (0.06 - 0.42 * u)))
                        .add(0.0, Math.sin(u * TAU + time) * h * 0.035, 0.0));
            } else {
                int j = i - whiskerEnd;
                int total = Math.max(1, n - whiskerEnd);
                // Four fins sit along the spine at u = 0.24, 0.39, 0.54 and 0.69, alternating
                // sides; each is an arch whose width grows from 0.25r for the first fin to 0.355r
                // for the last.
                int fin = j % 4;
                double u = (j / 4.0 + 0.5) / Math.max(1.0, total / 4.0);
                double along = 0.24 + fin * 0.15;
                DragonFrame frame = dragonFrame(r, h, phase + polarity, time, direction, along);
                double side = (fin & 1) == 0 ? -1.0 : 1.0;
                out.add(frame.center
                        .add(frame.tangent.scale(side * r * Math.sin(u * Math.PI) * (0.25 + fin * 0.035)))
                        .add(frame.radial.scale(-r * 0.14 * u))
                        .add(0.0, h * (0.02 + 0.09 * u), 0.0));
            }
        }
        return out;
    }

    /**
     * Gives the spine's position and orientation at u from 0 to 1. The angle sweeps about 1.42
     * turns with a small wiggle, the distance from the axis falls from 0.92r toward 0.61r with a
     * ripple, and the height climbs through 78% of h. radial and tangent are horizontal unit
     * vectors pointing outward and along the turn, so callers can place points around the spine by
     * scaling them.
     */
    private static DragonFrame dragonFrame(double r, double h, double phase, double time, double direction, double u) {
        double angle = phase + direction * (u * TAU * 1.42 + Math.sin(u * TAU * 3.0 + time * 1.3) * 0.13);
        double radialDistance = r * (0.92 - 0.31 * u + 0.065 * Math.sin(u * TAU * 5.0 + time));
        double y = (u - 0.5) * h * 0.78 + Math.sin(u * Math.PI * 3.0 + time * 1.1) * h * 0.07;
        Vec3 radial = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
        Vec3 tangent = new Vec3(-Math.sin(angle), 0.0, Math.cos(angle));
        return new DragonFrame(radial.scale(radialDistance).add(0.0, y, 0.0), radial, tangent);
    }

    /**
     * Eight outer corners form an octagon at radius r. The inner loop visits eight corners at
     * 0.58r in jumps of three (0, 3, 6, 1, 4, 7, 2, 5), drawing an eight-pointed star. The outer
     * path gets three fifths of the points; when n = 1 the inner path gets none and
     * interpolatePath returns an empty list for it.
     */
    private static List<Vec3> bagua(int n, double r, double phase) {
        ArrayList<Vec3> outer = new ArrayList<>(8);
        ArrayList<Vec3> inner = new ArrayList<>(8);
        for (int i = 0; i < 8; i++) {
            double angle = phase + i * TAU / 8.0;
            outer.add(new Vec3(Math.cos(angle) * r, 0.0, Math.sin(angle) * r));
            double innerAngle = phase + ((i * 3) % 8) * TAU / 8.0;
            inner.add(new Vec3(Math.cos(innerAngle) * r * 0.58, 0.0, Math.sin(innerAngle) * r * 0.58));
        }
        int split = Math.max(1, (n * 3) / 5);
        ArrayList<Vec3> out = new ArrayList<>(n);
        out.addAll(interpolatePath(split, outer, true));
        out.addAll(interpolatePath(n - split, inner, true));
        return out;
    }

    /**
     * Builds every edge as a segment and then samples them evenly. Each of the eight sides adds a
     * bottom edge, a top edge and one upright, for 24 segments. Each side also carries three
     * horizontal bars centered just inside the wall at 0.91r.
     */
    private static List<Vec3> baguaPalace(int n, double r, double h, double phase) {
        ArrayList<Segment> segments = new ArrayList<>();
        double lower = -h * 0.34;
        double upper = h * 0.34;
        for (int i = 0; i < 8; i++) {
            double a = phase + i * TAU / 8.0;
            double b = phase + (i + 1) * TAU / 8.0;
            Vec3 lowA = new Vec3(Math.cos(a) * r, lower, Math.sin(a) * r);
            Vec3 lowB = new Vec3(Math.cos(b) * r, lower, Math.sin(b) * r);
            Vec3 highA = new Vec3(Math.cos(a) * r, upper, Math.sin(a) * r);
            Vec3 highB = new Vec3(Math.cos(b) * r, upper, Math.sin(b) * r);
            segments.add(new Segment(lowA, lowB));
            segments.add(new Segment(highA, highB));
            segments.add(new Segment(lowA, highA));
        }

        // The eight values cover every three-bit pattern. If a bar's bit is set it is drawn whole;
        // otherwise it is split around a gap of 24% of the half width. So 7 gives three whole bars
        // and 0 gives three split ones.
        int[] trigrams = {7, 6, 5, 4, 3, 2, 1, 0};
        for (int direction = 0; direction < 8; direction++) {
            double angle = phase + direction * TAU / 8.0;
            Vec3 radial = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
            Vec3 tangent = new Vec3(-Math.sin(angle), 0.0, Math.cos(angle));
            Vec3 center = radial.scale(r * 0.91);
            double halfWidth = r * 0.15;
            for (int line = 0; line < 3; line++) {
                double y = -h * 0.16 + line * h * 0.16;
                boolean unbroken = (trigrams[direction] & (1 << line)) != 0;
                if (unbroken) {
                    segments.add(new Segment(
                            center.add(tangent.scale(-halfWidth)).add(0.0, y, 0.0),
                            center.add(tangent.scale(halfWidth)).add(0.0, y, 0.0)
                    ));
                } else {
                    double gap = halfWidth * 0.24;
                    segments.add(new Segment(
                            center.add(tangent.scale(-halfWidth)).add(0.0, y, 0.0),
                            center.add(tangent.scale(-gap)).add(0.0, y, 0.0)
                    ));
                    segments.add(new Segment(
                            center.add(tangent.scale(gap)).add(0.0, y, 0.0),
                            center.add(tangent.scale(halfWidth)).add(0.0, y, 0.0)
                    ));
                }
            }
        }
        // Across the eight values there are twelve set bits and twelve clear ones, giving 12 whole
        // bars and 24 half bars, 60 segments in all. With n = 60 each segment gets one point at
        // its midpoint.
        return sampleSegments(n, segments);
    }

    /**
     * Splits the points the same way as dualDragons: the first fish gets ceil(n/2) points and the
     * second, reversed fish gets the rest.
     */
    private static List<Vec3> balanceKoi(int n, double r, double h, double phase, double time) {
        int yangCount = (n + 1) / 2;
        ArrayList<Vec3> out = new ArrayList<>(n);
        out.addAll(spiritKoi(yangCount, r, h, phase, time, false));
        out.addAll(spiritKoi(n - yangCount, r, h, phase, time, true));
        return out;
    }

    /**
     * Places one fish centered at 0.72r in the direction of phase (half a turn further for yin),
     * facing along the horizontal tangent (reversed for yin) and bobbing with time. Points split
     * at rounded fractions into body (58%), tail (up to 78%), side fins (up to 91%) and a last
     * group ahead of the body. The Math.max calls keep these boundaries in order for small n.
     */
    private static List<Vec3> spiritKoi(int n, double r, double h, double phase, double time, boolean yin) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        double direction = yin ? -1.0 : 1.0;
        double angle = phase + (yin ? Math.PI : 0.0);
        Vec3 radial = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
        Vec3 forward = new Vec3(-Math.sin(angle) * direction, 0.0, Math.cos(angle) * direction);
        Vec3 center = radial.scale(r * 0.72).add(0.0, Math.sin(time * 1.4 + (yin ? Math.PI : 0.0)) * h * 0.06, 0.0);
        int bodyEnd = Math.max(1, (int) Math.round(n * 0.58));
        int tailEnd = Math.max(bodyEnd, (int) Math.round(n * 0.78));
        int finEnd = Math.max(tailEnd, (int) Math.round(n * 0.91));

        for (int i = 0; i < n; i++) {
            if (i < bodyEnd) {
                // Body points are dealt to three lanes side by side. fullness is zero at both
                // ends, so the body tapers, and it spans 0.28r ahead of and behind the center.
                int lane = i % 3;
                double u = (i / 3.0 + 0.5) / Math.max(1.0, bodyEnd / 3.0);
                double longitudinal = (u * 2.0 - 1.0) * r * 0.28;
                double fullness = Math.sin(u * Math.PI);
                double cross = (lane - 1) * r * 0.085 * fullness;
                double y = Math.sin(lane * TAU / 3.0) * h * 0.035 * fullness;
                out.add(center.add(forward.scale(longitudinal)).add(radial.scale(cross)).add(0.0, y, 0.0));
            } else if (i < tailEnd) {
                int j = i - bodyEnd;
                int total = Math.max(1, tailEnd - bodyEnd);
                // Three tail rays fan out behind the body, spreading wider as they run back from
                // 0.28r to 0.53r.
                int ray = j % 3;
                double u = (j / 3.0 + 0.5) / Math.max(1.0, total / 3.0);
                double spread = (ray - 1) * r * 0.22 * u;
                out.add(center.add(forward.scale(-r * (0.28 + 0.25 * u)))
                        .add(radial.scale(spread))
                        .add(0.0, Math.sin(u * Math.PI) * h * 0.045 * (ray - 1), 0.0));
            } else if (i < finEnd) {
                int j = i - tailEnd;
                // Fins alternate sides, arch out to 0.2r at their middle, and sweep slightly
                // backward.
                int side = (j & 1) == 0 ? -1 : 1;
                double u = (j / 2.0 + 0.5) / Math.max(1.0, (finEnd - tailEnd) / 2.0);
                out.add(center.add(forward.scale(r * (0.02 - 0.18 * u)))
                        .add(radial.scale(side * r * 0.20 * Math.sin(u * Math.PI)))
                        .add(0.0, h * 0.035 * u, 0.0));
            } else {
                int j = i - finEnd;
                // The last points alternate sides ahead of the body, from 0.28r to 0.66r forward,
                // widening as they go, with a small wave over time.
                int side = (j & 1) == 0 ? -1 : 1;
                double u = (j / 2.0 + 0.5) / Math.max(1.0, (n - finEnd) / 2.0);
                out.add(center.add(forward.scale(r * (0.28 + 0.38 * u)))
                        .add(radial.scale(side * r * (0.035 + 0.11 * u)))
                        .add(0.0, Math.sin(u * TAU + time) * h * 0.025, 0.0));
            }
        }
        return out;
    }

    /**
     * The first 82% of the points lie on eight rings. Each ring is turned a further 22.5° about X,
     * then about Z by its own amount plus a slow precession; even rings spin with phase and odd
     * rings against it. Heights are squashed by h/(2r) but not below 45%. The remaining points
     * form a golden-angle sphere at 1.08r that turns backward 1.7 times as fast as phase.
     */
    private static List<Vec3> meridian(int n, double r, double h, double phase) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        int ringPoints = Math.max(1, (int) Math.round(n * 0.82));
        int rings = 8;
        for (int i = 0; i < ringPoints; i++) {
            int ring = i % rings;
            // u is the position along the ring: i / 8 picks the slot, and the divisor is the
            // number of points each ring holds.
            double u = (i / (double) rings + 0.5) / Math.max(1.0, ringPoints / (double) rings);
            double angle = TAU * u + phase * ((ring & 1) == 0 ? 1 : -1);
            Vec3 point = new Vec3(Math.cos(angle) * r, 0.0, Math.sin(angle) * r);
            point = rotateX(point, ring * Math.PI / 8.0);
            point = rotateZ(point, phase * 0.21 + ring * Math.PI / 7.0);
            out.add(new Vec3(point.x, point.y * Math.max(0.45, h / (r * 2.0 + 0.0001)), point.z));
        }
        int nodes = n - ringPoints;
        for (int i = 0; i < nodes; i++) {
            double y = 1.0 - 2.0 * (i + 0.5) / Math.max(1, nodes);
            double radial = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double angle = i * Math.PI * (3.0 - Math.sqrt(5.0)) - phase * 1.7;
            out.add(new Vec3(Math.cos(angle) * radial * r * 1.08, y * h * 0.5, Math.sin(angle) * radial * r * 1.08));
        }
        return out;
    }

    /**
     * About 72% of the points are dealt to three nested shells at 100%, 81% and 62% of r. Each
     * point breathes by up to 8% on its own timing, and alternate shells turn against each other.
     * The rest form six streams spiralling inward from 1.08r to 0.16r through 70% of the height,
     * with alternate streams turning the other way.
     */
    private static List<Vec3> wuji(int n, double r, double h, double phase, double time) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        int shellPoints = Math.max(1, (int) Math.round(n * 0.72));
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < shellPoints; i++) {
            int shell = i % 3;
            double u = (i / 3.0 + 0.5) / Math.max(1.0, shellPoints / 3.0);
            double y = 1.0 - 2.0 * u;
            double flat = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double angle = golden * i + phase * ((shell & 1) == 0 ? 1 : -1);
            double shellRadius = r * (1.0 - shell * 0.19) * (0.92 + 0.08 * Math.sin(time * 1.2 + i * 0.31));
            out.add(new Vec3(Math.cos(angle) * flat * shellRadius, y * h * 0.5 * (1.0 - shell * 0.12), Math.sin(angle) * flat * shellRadius));
        }
        int currents = n - shellPoints;
        for (int i = 0; i < currents; i++) {
            int stream = i % 6;
            double u = (i / 6.0 + 0.5) / Math.max(1.0, currents / 6.0);
            double angle = phase + stream * TAU / 6.0 + u * TAU * 2.4 * ((stream & 1) == 0 ? 1 : -1);
            double radial = r * (1.08 - 0.92 * u);
            out.add(new Vec3(Math.cos(angle) * radial, (u - 0.5) * h * 0.70, Math.sin(angle) * radial));
        }
        return out;
    }

    /**
     * Three parts spin together at 0.35 of phase. The first 40% of the points form a wavering
     * vertical seam. The points up to 82% form two rivers that flow from x = ±r toward the center
     * and wrap around. The rest form expanding ripple rings.
     */
    private static List<Vec3> dualityRift(int n, double r, double h, double phase, double time) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        int seamEnd = Math.max(1, (int) Math.round(n * 0.40));
        int riversEnd = Math.max(seamEnd, (int) Math.round(n * 0.82));
        for (int i = 0; i < n; i++) {
            Vec3 point;
            if (i < seamEnd) {
                double u = (i + 0.5) / seamEnd;
                double y = (u - 0.5) * h;
                double x = Math.sin(u * TAU * 2.5 + time * 2.1) * r * (0.10 + 0.08 * Math.sin(u * Math.PI));
                double z = Math.sin(u * TAU * 7.0 + time * 3.7) * r * 0.035;
                point = new Vec3(x, y, z);
            } else if (i < riversEnd) {
                int j = i - seamEnd;
                int total = Math.max(1, riversEnd - seamEnd);
                int side = (j & 1) == 0 ? -1 : 1;
                double u = (j / 2.0 + 0.5) / Math.max(1.0, total / 2.0);
                // fract makes each river point travel from the edge to the center and start over,
                // one trip about every 4.2 s. For example, u = 0.5 at time 1 gives travel 0.74, so
                // x = ±0.26r.
                double travel = fract(u + time * 0.24);
                double x = side * r * (1.0 - travel);
                double y = (u - 0.5) * h * 0.80 + Math.sin(travel * TAU * 3.0 + time) * h * 0.07;
                double z = Math.sin(travel * TAU * 2.0 + side) * r * 0.16;
                point = new Vec3(x, y, z);
            } else {
                int j = i - riversEnd;
                int total = Math.max(1, n - riversEnd);
                double u = (j + 0.5) / total;
                double angle = u * TAU * 3.0 + phase;
                // The ripple radius grows from 0.18r to 0.92r, one cycle about every 5.6 s, then
                // snaps back to the start.
                double wave = r * (0.18 + 0.74 * fract(time * 0.18 + u));
                point = new Vec3(Math.cos(angle) * wave, Math.sin(angle * 2.0 + time) * h * 0.055, Math.sin(angle) * wave);
            }
            out.add(rotateY(point, phase * 0.35));
        }
        return out;
    }

    /**
     * Eight wings in four tiers share the points in turn; wing / 2 is the tier and its parity is
     * the side. Each lower tier is 11.5% narrower and set further back. The whole set breathes by
     * ±8% and turns slowly at 0.18 of phase.
     */
    private static List<Vec3> dualityWings(int n, double r, double h, double phase, double time) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        int wings = 8;
        double breathe = 0.92 + 0.08 * Math.sin(time * 1.6);
        for (int i = 0; i < n; i++) {
            int wing = i % wings;
            int tier = wing / 2;
            int side = (wing & 1) == 0 ? -1 : 1;
            double u = (i / (double) wings + 0.5) / Math.max(1.0, (double) n / wings);
            double sweep = Math.sin(u * Math.PI);
            double span = r * (1.0 - tier * 0.115) * breathe;
            double x = side * (r * 0.08 + sweep * span);
            double y = (u - 0.36 - tier * 0.055) * h + sweep * h * (0.08 + tier * 0.015);
            double z = -r * (0.12 + tier * 0.13) + Math.cos(u * Math.PI) * r * (0.18 + tier * 0.035);
            out.add(rotateY(new Vec3(x, y, z), phase * 0.18));
        }
        return out;
    }

    /**
     * Runs an 8-second cycle in which every point changes stage at the same moment. Twin spirals
     * collapse until 36% (2.88 s), a core shrinks until 50% (4 s), an eased explosion runs along
     * 24 seeded rays until 73% (5.84 s), and then three shells contract to 28% of their size.
     * cycle = fract(time / 8), so at time 10 it is 0.25 and the spirals are 69% collapsed.
     */
    private static List<Vec3> absoluteConvergence(int n, double r, double h, long seed, double phase, double time) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        double cycle = fract(time / 8.0);
        for (int i = 0; i < n; i++) {
            Vec3 point;
            if (cycle < 0.36) {
                int side = (i & 1) == 0 ? -1 : 1;
                double u = (i / 2.0 + 0.5) / Math.max(1.0, n / 2.0);
                double collapse = cycle / 0.36;
                double radial = r * (1.0 - collapse * 0.82) * (1.0 - u * 0.7);
                double angle = phase + side * (u * TAU * 4.0 + collapse * TAU);
                point = new Vec3(Math.cos(angle) * radial, side * (u - 0.5) * h * (1.0 - collapse * 0.7), Math.sin(angle) * radial);
            } else if (cycle < 0.50) {
                double compression = (cycle - 0.36) / 0.14;
                double y = unit(seed, i, 211) * 2.0 - 1.0;
                double angle = unit(seed, i, 212) * TAU + phase * 2.0;
                double flat = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                double core = r * (0.20 - 0.13 * compression);
                // The vertical term scales with core/r, so the core keeps its proportions as it
                // shrinks; the max guard avoids dividing by zero when r = 0.
                point = new Vec3(Math.cos(angle) * flat * core, y * h * core / Math.max(0.001, r) * 0.5, Math.sin(angle) * flat * core);
            } else if (cycle < 0.73) {
                // easeOutCubic makes the blast expand fast at first and slow toward the end.
                double blast = easeOutCubic((cycle - 0.50) / 0.23);
                int ray = i % 24;
                double step = (i / 24.0 + 0.5) / Math.max(1.0, n / 24.0);
                double y = unit(seed, ray, 221) * 2.0 - 1.0;
                double angle = unit(seed, ray, 222) * TAU + phase;
                double flat = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                double distance = r * blast * (0.08 + 0.92 * step);
                point = new Vec3(Math.cos(angle) * flat * distance, y * h * 0.5 * blast * step, Math.sin(angle) * flat * distance);
            } else {
                double rewind = (cycle - 0.73) / 0.27;
                int shell = i % 3;
                double u = (i / 3.0 + 0.5) / Math.max(1.0, n / 3.0);
                double y = 1.0 - 2.0 * u;
                double flat = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                double angle = i * Math.PI * (3.0 - Math.sqrt(5.0)) - phase * (shell + 1);
                double shellRadius = r * (1.08 - shell * 0.20) * (1.0 - rewind * 0.72);
                point = new Vec3(Math.cos(angle) * flat * shellRadius, y * h * 0.5 * (1.0 - shell * 0.12), Math.sin(angle) * flat * shellRadius);
            }
            out.add(point);
        }
        return out;
    }

    /**
     * Spreads n points over the segments by count, not by length: each segment gets an equal
     * share, placed at the midpoints of n equal slices. With 3 segments and n = 6, at = 0.25,
     * 0.75, 1.25 and so on, so each segment gets points at a quarter and three quarters of its
     * length. An empty segment list gives no points, and Math.min stops rounding from stepping
     * past the last segment.
     */
    private static List<Vec3> sampleSegments(int n, List<Segment> segments) {
        ArrayList<Vec3> out = new ArrayList<>(n);
        if (segments.isEmpty()) {
            return out;
        }
        for (int i = 0; i < n; i++) {
            double at = ((i + 0.5) / n) * segments.size();
            int segmentIndex = Math.min(segments.size() - 1, (int) at);
            Segment segment = segments.get(segmentIndex);
            out.add(lerp(segment.from, segment.to, at - segmentIndex));
        }
        return out;
    }

    /**
     * Squared distance in the XZ plane; callers compare it with a squared radius, so no square
     * root is needed.
     */
    private static double distanceSquared(double x1, double z1, double x2, double z2) {
        double x = x1 - x2;
        double z = z1 - z2;
        return x * x + z * z;
    }

    /**
     * Fractional part in [0, 1), including for negative input: fract(-0.25) = 0.75.
     */
    private static double fract(double value) {
        return value - Math.floor(value);
    }

    /**
     * Maps 0 to 0 and 1 to 1, rising fast early on: 0.5 gives 0.875.
     */
    private static double easeOutCubic(double value) {
        return 1.0 - Math.pow(1.0 - value, 3.0);
    }

    /**
     * A straight piece between two points, built by baguaPalace and sampled by sampleSegments.
     */
    private record Segment(Vec3 from, Vec3 to) {
    }

    /**
     * A point on the dragon's spine together with its unit outward direction and its unit
     * direction along the turn.
     */
    private record DragonFrame(Vec3 center, Vec3 radial, Vec3 tangent) {
    }

    /**
     * Samples n points along a polyline at i/n of its length, measured in vertex steps rather than
     * distance, so the first point is exactly the first vertex. With close set, a final segment
     * runs from the last vertex back to the first through the modulo. With 5 closed vertices and n
     * = 10, at = 0, 0.5, 1, …, 4.5.
     */
    private static List<Vec3> interpolatePath(int n, List<Vec3> points, boolean close) {
        ArrayList<Vec3> o = new ArrayList<>(n);
        int segments = close ? points.size() : points.size() - 1;
        for (int i = 0; i < n; i++) {
            double at = ((double) i / n) * segments;
            int s = Math.min(segments - 1, (int) at);
            double u = at - s;
            o.add(lerp(points.get(s), points.get((s + 1) % points.size()), u));
        }
        return o;
    }

    /**
     * Linear blend: u = 0 gives a, 1 gives b, and 0.5 gives the midpoint.
     */
    private static Vec3 lerp(Vec3 a, Vec3 b, double u) {
        return new Vec3(a.x + (b.x - a.x) * u, a.y + (b.y - a.y) * u, a.z + (b.z - a.z) * u);
    }

    /**
     * Rotates about X by a radians: (0, 1, 0) turned by π/2 becomes (0, 0, 1).
     */
    private static Vec3 rotateX(Vec3 p, double a) {
        double c = Math.cos(a);
        double s = Math.sin(a);
        return new Vec3(p.x, p.y * c - p.z * s, p.y * s + p.z * c);
    }

    /**
     * Rotates about the vertical axis: (1, 0, 0) turned by π/2 becomes (0, 0, 1).
     */
    public static Vec3 rotateY(Vec3 p, double a) {
        double c = Math.cos(a);
        double s = Math.sin(a);
        return new Vec3(p.x * c - p.z * s, p.y, p.x * s + p.z * c);
    }

    /**
     * Rotates about Z: (1, 0, 0) turned by π/2 becomes (0, 1, 0).
     */
    public static Vec3 rotateZ(Vec3 p, double a) {
        double c = Math.cos(a);
        double s = Math.sin(a);
        return new Vec3(p.x * c - p.y * s, p.x * s + p.y * c, p.z);
    }

    /**
     * True only when none of the three coordinates is NaN or infinite.
     */
    private static boolean finite(Vec3 p) {
        return Double.isFinite(p.x) && Double.isFinite(p.y) && Double.isFinite(p.z);
    }

    /**
     * Hashes seed, index and salt into a double in [0, 1). Index and salt combine as index +
     * 31·salt, that sum is multiplied by a constant and added to the seed, and two
     * xor-shift-multiply rounds plus a final xor-shift mix the bits. The top 53 bits times 2^-53
     * give an exact double below 1. Because it keeps no state, the same arguments always give the
     * same value, which holds seeded shapes steady across frames, and different salts give one
     * point several separate values.
     */
    private static double unit(long seed, int index, int salt) {
        long z = seed + 0x9E3779B97F4A7C15L * (index + 31L * salt);
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        return (z >>> 11) * 0x1.0p-53;
    }
}
