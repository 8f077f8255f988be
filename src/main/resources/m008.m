# m008.m: the boss5 arena
size 2430 480
layer back bg2.an stop 0 0
layer object boss5.an stop 2383 403 type=boss leftX=2190 rightX=2420
region 0 398 2430 10 2
region 0 0 6 480 0
region 2424 0 6 480 0
script 888 alert 恭喜！公主打败了所有的怪物，踏上了回王国的路。
script 888 exit
