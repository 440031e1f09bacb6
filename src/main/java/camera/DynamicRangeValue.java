package camera;

// A dynamic range of an output.
public class DynamicRangeValue {
}
