package dev.frogs.stellaraura.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.composer.Composer;
import org.yaml.snakeyaml.error.Mark;
import org.yaml.snakeyaml.error.MarkedYAMLException;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.parser.ParserImpl;
import org.yaml.snakeyaml.reader.StreamReader;
import org.yaml.snakeyaml.reader.UnicodeReader;
import org.yaml.snakeyaml.resolver.Resolver;

/**
 * Read-only view of one YAML document, flattened into dotted paths such as
 * "layers.primary.offset.x". No implicit typing is done, so every scalar is the text as written:
 * "0xff8000", "yes" and "1.0" all stay strings until a typed getter reads them. A key written with
 * dots ("offset.y: 0.08") is the same path as the nested form. Every getter returns its default
 * for a missing key, a null value ("key:" or "~") or text it cannot read.
 */
public final class SimpleYaml {
    private static final SimpleYaml EMPTY = new SimpleYaml();

    /** Scalars as String and sequences as List of String; null values are left out. */
    private final Map<String, Object> values = new LinkedHashMap<>();
    /** Direct child names of every section, in file order; the root is "". */
    private final Map<String, Set<String>> sections = new LinkedHashMap<>();

    private SimpleYaml() {
    }

    /** A document with no keys, so every getter gives its default. */
    public static SimpleYaml empty() {
        return EMPTY;
    }

    /**
     * An empty file, or one holding only comments, is an empty document. Invalid YAML, more than
     * one document, or a root that is not a mapping throws an IOException naming the problem and
     * its line.
     */
    public static SimpleYaml read(Path path) throws IOException {
        SimpleYaml yaml = new SimpleYaml();
        try (Reader reader = new UnicodeReader(Files.newInputStream(path))) {
            LoaderOptions options = new LoaderOptions();
            Node root = new Composer(new ParserImpl(new StreamReader(reader), options), new PlainResolver(), options)
                    .getSingleNode();
            if (root instanceof MappingNode mapping) {
                yaml.flatten("", mapping, 0);
            } else if (root != null) {
                throw new IOException("the top level must be a mapping of keys, not a " + root.getNodeId());
            }
        } catch (MarkedYAMLException exception) {
            Mark mark = exception.getProblemMark();
            throw new IOException("invalid YAML" + (mark == null ? "" : " at line " + (mark.getLine() + 1) + ", column "
                    + (mark.getColumn() + 1)) + ": " + (exception.getContext() == null ? "" : exception.getContext()
                    + ", ") + exception.getProblem(), exception);
        } catch (YAMLException exception) {
            throw new IOException("invalid YAML: " + exception.getMessage(), exception);
        }
        return yaml;
    }

    /** A scalar as written, without its YAML quotes. Lists and sections give the default. */
    public String string(String key, String def) {
        return values.get(key) instanceof String value ? value : def;
    }

    /**
     * A sequence gives its items, and "[]" gives an empty list. A scalar gives a one-item list.
     * Null items and nested collections inside a sequence are skipped.
     */
    public List<String> list(String key, List<String> def) {
        Object value = values.get(key);
        @SuppressWarnings("unchecked")
        List<String> list = value instanceof String text ? List.of(text) : value == null ? def : (List<String>) value;
        return list;
    }

    /** true, yes and on, or false, no and off, in any case. */
    public boolean bool(String key, boolean def) {
        String value = string(key, null);
        return switch (value == null ? "" : value.trim().toLowerCase(Locale.ROOT)) {
            case "true", "yes", "on" -> true;
            case "false", "no", "off" -> false;
            default -> def;
        };
    }

    /** Whole numbers only, so "12.0" gives the default. */
    public int integer(String key, int def) {
        try {
            return Integer.parseInt(string(key, "").trim());
        } catch (NumberFormatException exception) {
            return def;
        }
    }

    public double decimal(String key, double def) {
        try {
            return Double.parseDouble(string(key, "").trim());
        } catch (NumberFormatException exception) {
            return def;
        }
    }

    /**
     * Direct child names of the section at key, in file order, each once. A child written with
     * dots, such as "timeline.cycle-seconds", gives its first segment. A missing key or a value gives
     * an empty list.
     */
    public List<String> children(String key) {
        return List.copyOf(sections.getOrDefault(key, Set.of()));
    }

    /** True only for a scalar or a list at key; false for a section, a null value or a missing key. */
    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /** Records a mapping's entries under prefix. Later duplicates of a key replace the value. */
    private void flatten(String prefix, MappingNode mapping, int depth) {
        if (depth > 64) {
            throw new YAMLException("sections nested more than 64 deep (a recursive alias?)");
        }
        for (NodeTuple tuple : mapping.getValue()) {
            if (!(tuple.getKeyNode() instanceof ScalarNode keyNode)) {
                continue;
            }
            String path = prefix.isEmpty() ? keyNode.getValue() : prefix + "." + keyNode.getValue();
            register(path);
            Node node = tuple.getValueNode();
            if (node instanceof MappingNode child) {
                values.remove(path);
                flatten(path, child, depth + 1);
            } else if (node instanceof SequenceNode sequence) {
                List<String> items = new ArrayList<>();
                for (Node item : sequence.getValue()) {
                    if (item instanceof ScalarNode scalar && !isNull(scalar)) {
                        items.add(scalar.getValue());
                    }
                }
                values.put(path, List.copyOf(items));
            } else if (node instanceof ScalarNode scalar && !isNull(scalar)) {
                values.put(path, scalar.getValue());
            } else {
                values.remove(path);
            }
        }
    }

    /** Adds every segment of path to the child names of the section above it. */
    private void register(String path) {
        int start = 0;
        while (start <= path.length()) {
            int dot = path.indexOf('.', start);
            int end = dot < 0 ? path.length() : dot;
            sections.computeIfAbsent(start == 0 ? "" : path.substring(0, start - 1), k -> new LinkedHashSet<>())
                    .add(path.substring(start, end));
            start = end + 1;
        }
    }

    /** An empty plain scalar ("key:") or a plain "~" is YAML's null; quoted text never is. */
    private static boolean isNull(ScalarNode scalar) {
        return scalar.isPlain() && (scalar.getValue().isEmpty() || scalar.getValue().equals("~"));
    }

    /** Resolves every plain scalar as a string, so no value is turned into a number or boolean. */
    private static final class PlainResolver extends Resolver {
        @Override
        protected void addImplicitResolvers() {
        }
    }
}
