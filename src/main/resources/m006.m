# m006.m: the boss3 arena
size 2430 480
layer back bg2.an stop 0 0
layer object boss3.an stop 2350 403 type=boss leftX=2190 rightX=2420
region 0 398 2430 10 2
region 0 0 6 480 0
region 2424 0 6 480 0
script 888 loadmap m007|2000|148
