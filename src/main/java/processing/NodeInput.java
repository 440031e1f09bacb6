package processing;

// The input of a dual-surface processing node.
public class NodeInput {
}
