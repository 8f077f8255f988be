# m007.m: the boss4 arena
size 2430 480
layer back bg7.an stop 0 0
layer object boss4.an stop 2380 403 type=boss leftX=2190 rightX=2420
region 0 398 2430 10 2
region 0 0 6 480 0
region 2424 0 6 480 0
region 0 143 300 10 2
script 888 loadmap m008|2000|403
