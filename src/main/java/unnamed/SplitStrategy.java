package unnamed; public class SplitStrategy {}
