package unnamed; public class OrderSource {}
