package evsazo.bayes.res;

// anchor class for locating the resources of this package
public class ResRoot {}
