package evsazo.bayes.res.bin;

// anchor class for locating the binaries of this package
public class ResRoot {}
