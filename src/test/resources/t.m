size 600 400
layer back t.an a 10 20
layer object t.an b 30 40 flags=0,2 name=n speed=3
region 0 300 600 10 2
region 100 0 10 400 0
region 250 290 20 20 300
region 200 250 20 20 1001
script 5 say hello|world
script 5 open
script 5 say again
